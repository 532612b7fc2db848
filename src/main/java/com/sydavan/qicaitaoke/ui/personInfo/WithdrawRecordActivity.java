/*
 * Shows the user's withdraw records as a paged list with pull-to-refresh and load-more. Each
 * request goes through WithdrawRecordPresenter.start(), and setPresenter builds the query from the
 * shared pageNo and pageSize fields. updateUI replaces the list for page 1 and appends for later
 * pages. The isRefresh and isLoadMore flags record which gesture is waiting, so that updateUI and
 * loadFail finish the right animation. A failed load-more decrements pageNo again.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.WithDrawRecordAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.WithdrawRecordContract;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawRecordBean;
import com.sydavan.qicaitaoke.mvp.presenter.WithdrawRecordPresenter;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordActivity extends BaseActivity implements WithdrawRecordContract.View, OnRefreshListener, OnLoadMoreListener {
    private RelativeLayout topLayout;
    private TextView title;
    private ImageView back;
    private RecyclerView recyclerView;
    private WithDrawRecordAdapter withDrawRecordAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private WithdrawRecordPresenter withdrawRecordPresenter;
    /**
     * pageNo counts from 1, and both values are sent to the server as strings.
     */
    private int pageNo = 1, pageSize = 20;
    private boolean isRefresh = false;//是否在下拉刷新
    private boolean isLoadMore = false;//是否在上拉加载更多
    /**
     * On page 1 this becomes the list held by the response bean itself, so later pages are
     * appended into that object.
     */
    private List<WithdrawRecordBean.DataBean.ItemBean> dataList;
    /**
     * Last successful response. onLoadMore reads its count and page from it, and while it is null
     * a load-more just ends.
     */
    private WithdrawRecordBean withdrawRecordBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        init();
    }

    private void init() {
        back = (ImageView) findViewById(R.id.common_left_title);
        title = (TextView) findViewById(R.id.common_center_title);
        topLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
        recyclerView = (RecyclerView) findViewById(R.id.withdraw_record_recycler_view);
        title.setText("提现记录");
        immersionBar.statusBarColor(R.color.statusBarWhite).statusBarDarkFont(true).titleBarMarginTop(topLayout).init();
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.withdraw_record_refresh_layout);
        withDrawRecordAdapter = new WithDrawRecordAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(withDrawRecordAdapter);
        addListener();
        withdrawRecordPresenter = new WithdrawRecordPresenter(this, this);
        withdrawRecordPresenter.start();
    }

    private void addListener() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        withDrawRecordAdapter.setOnItemRecordClickListener(new WithDrawRecordAdapter.OnItemRecordClickListener() {
            @Override
            public void onItemRecordClick(int position, String id) {
                // Record items open the detail screen with type 1, which selects the withdraw
                // detail request and title.
                WithdrawRecordDetailActivity.jump(WithdrawRecordActivity.this, id, 1);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        if (null != withdrawRecordPresenter) {
            // Resetting to page 1 before start makes setPresenter ask for the first page and makes
            // updateUI replace the list rather than append.
            pageNo = 1;
            withdrawRecordPresenter.start();
        } else {
            // With no presenter, the refresh animation simply ends after 1000 ms.
            refreshLayout.finishRefresh(1000);
            isRefresh = false;
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //需要记录pageSize与pageNo, 需要判断是否有下页，用总条数除以初始pageSize，结果就是总页数，不能整除，结果就是总页数+1
        isLoadMore = true;
        if (null != withdrawRecordPresenter && null != withdrawRecordBean) {
            // Full pages are worked out from count. For count 40, the remainder is 0 and there are
            // 2 pages: pageNo 1 < 2 loads the next page, and pageNo 2 stops. For count 45, the
            // remainder is 5 and (45-5)/20 = 2: pageNo 1 and 2 both load, fetching the 5-item page
            // 3, and pageNo 3 stops. The next page number is the server's page string plus 1.
            int monyu = withdrawRecordBean.getData().getCount() % 20;//记录总条数除以每页条数，看余数
            if (monyu == 0) {
                if (pageNo < (withdrawRecordBean.getData().getCount() - monyu) / pageSize) {
                    pageNo = Integer.parseInt(withdrawRecordBean.getData().getPage()) + 1;
                    withdrawRecordPresenter.start();
                } else {
                    // The third argument marks that no more data is left, which stops further
                    // load-more gestures.
                    refreshLayout.finishLoadMore(1000, true, true);
                    isLoadMore = false;
                }
            } else if (monyu > 0 && pageNo <= (withdrawRecordBean.getData().getCount() - monyu) / pageSize) {
                pageNo = Integer.parseInt(withdrawRecordBean.getData().getPage()) + 1;
                withdrawRecordPresenter.start();
            } else {//没有下一页返回
                refreshLayout.finishLoadMore(1000, true, true);
                isLoadMore = false;
            }
        } else {
            refreshLayout.finishLoadMore(1000);
            isLoadMore = false;
        }
    }

    @Override
    public void setPresenter(WithdrawRecordContract.Presenter presenter) {
        // Without a stored user record, no request is sent.
        PersonInfoBean userInfoBean = Hawk.get(Constants.USERINFO, null);
        if (null != userInfoBean)
            presenter.withdrawRecord(userInfoBean.getData().getUser_info().getUser_info().getToken(),
                    String.valueOf(userInfoBean.getData().getUser_info().getUser_info().getUser_id())
                    , String.valueOf(pageNo), String.valueOf(pageSize), "");
    }

    @Override
    public void updateUI(Object o) {
        // Captured before the flag is cleared, so an error code can still roll back pageNo.
        boolean wasLoadMore = isLoadMore;
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        if (o instanceof WithdrawRecordBean) {
            WithdrawRecordBean bean = (WithdrawRecordBean) o;
            if (TextUtils.equals("1", bean.getCode())) {
                withdrawRecordBean = bean;
                if (null == dataList) dataList = new ArrayList<>();
                // Page 1 replaces the list, and any later page is appended at its end.
                if (pageNo == 1) {
                    dataList = withdrawRecordBean.getData().get_item();
                } else {
                    dataList.addAll(dataList.size(), withdrawRecordBean.getData().get_item());
                }
                withDrawRecordAdapter.setChange(dataList);
            } else {
                // Restores pageNo so that onLoadMore's page comparison sees the last page that
                // loaded.
                if (wasLoadMore) pageNo--;
                Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void loadFail(String msg) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            // Same rollback as for an error code, but done on a failed request.
            pageNo--;
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the record list with no extras.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, WithdrawRecordActivity.class));
    }
}
