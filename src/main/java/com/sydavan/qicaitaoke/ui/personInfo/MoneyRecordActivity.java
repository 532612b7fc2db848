/*
 * Shows a paged, pull-to-refresh list of money records, fetched with the token and user id stored
 * in Hawk. initView binds the views and reads those credentials, setupView wires the adapter, the
 * refresh gesture and load-more, and requestData loads the first page. Refresh and load-more both
 * go through loadData and share pageNo: refresh resets it to 1, and each page delivered to setData
 * moves it forward by one.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.MoneyRecordAdapter;
import com.sydavan.qicaitaoke.mvp.model.bean.MoneyListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.ui.AKBaseActivity;
import core.app.utils.T;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 零钱列表
 */
@Route(path = "/app/money/details")
public class MoneyRecordActivity extends AKBaseActivity {

    /**
     * pageNo is the next page to request; pageSize is both the requested page size and the
     * threshold that decides no further pages exist.
     */
    private int pageNo = 1,pageSize = 20;

    private String token, uid;
    private ImageView back;
    private TextView title;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View topLayout;
    private MoneyRecordAdapter moneyRecordAdapter;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_money_record);
        topLayout = findViewById(R.id.common_title_layout);
        back = findViewById(R.id.common_left_title);
        title = findViewById(R.id.common_center_title);
        mSwipeRefreshLayout = findViewById(R.id.money_record_srl);
        mRecyclerView = findViewById(R.id.money_record_rv);
        // Empty strings are used when nothing is stored, and the request is still sent with them.
        token = Hawk.get("user_token", "");
        uid = Hawk.get("user_id", "");
        title.setText("零钱列表");
    }

    @Override
    protected void setupView() {
        super.setupView();
        back.setOnClickListener(v -> finish());
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        moneyRecordAdapter = new MoneyRecordAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(moneyRecordAdapter);
        moneyRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads whatever page pageNo points at and appends it.
                loadData(false);
            }
        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before loading so the first page is fetched and replaces the whole list.
                pageNo = 1;
                loadData(true);
            }
        });

        mImmersionBar.statusBarColor(R.color.statusBarWhite).
                statusBarDarkFont(true).
                titleBarMarginTop(topLayout).
                init();

    }


    @Override
    protected void requestData() {
        super.requestData();
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        NetWork.getApiService().getMoneyList(token, uid, String.valueOf(pageNo), String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<MoneyListBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable ex) {
                        // Load-more is re-enabled and the spinner stopped, but pageNo is
                        // untouched, so the next attempt asks for the same page again.
                        moneyRecordAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(MoneyListBean bean) {
                        moneyRecordAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Only code "1" feeds the list; any other code shows the server message
                        // and leaves pageNo as it was.
                        if (TextUtils.equals("1", bean.getCode())) {
                            setData(isRefresh, bean.getData().get_item());
                        } else {
                            T.s(bean.getMessage());
                        }
                    }
                });
    }

    private void setData(boolean isRefresh, List data) {
        // pageNo advances after every delivered page, even an empty one.
        pageNo = pageNo +1;
        // A null list counts as zero items.
        int size = null == data ? 0 : data.size();
        if (isRefresh) {
            // A refresh replaces the list even when the data is empty or null; load-more appends
            // only when items arrived.
            moneyRecordAdapter.setNewData(data);
        } else {
            if (size > 0) {
                moneyRecordAdapter.addData(data);
            }
        }

        // With pageSize 20, a refresh returning 7 items calls loadMoreEnd(true), a later page
        // returning 0 calls loadMoreEnd(false), and exactly 20 items keep load-more open.
        if (size < pageSize) {
//            第一页如果不够一页,不显示没有更多数据布局
            moneyRecordAdapter.loadMoreEnd(isRefresh);
        } else {
            moneyRecordAdapter.loadMoreComplete();
        }
    }

    public static void jump(Context context) {
        context.startActivity(new Intent(context, MoneyRecordActivity.class));
    }
}
