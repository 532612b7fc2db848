/*
 * Shows a paged list of the fans of the user whose id and display name arrive as intent extras,
 * along with two member counts from the same response. Pull-to-refresh and load-more both set
 * pageNo and then call fansPresenter.start(). setPresenter is where the fans request is built from
 * the stored login and the current pageNo, and the answer comes back through updateUI or loadFail.
 * The isRefresh and isLoadMore flags record which gesture is pending, so the matching indicator is
 * finished when the answer arrives.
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
import com.sydavan.qicaitaoke.adapter.FansAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.FansContract;
import com.sydavan.qicaitaoke.mvp.model.bean.FansBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.presenter.FansPresenter;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户相关粉丝
 */
public class FansSubActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,
        FansContract.View {

    private TextView title,commonVipNum,superVipNum;
    private ImageView back;
    private SmartRefreshLayout smartRefreshLayout;
    private RelativeLayout topLayout;

    private RecyclerView recyclerView;
    private FansAdapter fansAdapter;

    private FansPresenter fansPresenter;
    /**
     * The page to request, counted from 1. Every request reads it in setPresenter, so it must be
     * set before fansPresenter.start() is called.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private boolean isRefresh;//是否刷新
    private boolean isLoadMore;//是否加载更多

    /**
     * Intent extra keys written by jump and read back in init.
     */
    private static String FansID = "fansID";
    private static String FansName = "fansName";
    private String fansId;

    private LoginBean loginBean;
    /**
     * The last response received. onLoadMore needs its count and page, so load-more does nothing
     * until the first response has arrived.
     */
    private FansBean fansBean;
    /**
     * After page 1 this is the response's own item list, and later pages are appended to it.
     */
    private List<FansBean.DataBean.ItemBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_sub);
        init();
    }

    private void init() {
        topLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
        back = (ImageView) findViewById(R.id.common_left_title);
        title = (TextView) findViewById(R.id.common_center_title);
        commonVipNum = (TextView) findViewById(R.id.txt_common_vip_num);
        superVipNum = (TextView) findViewById(R.id.txt_super_vip_num);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.fans_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.fans_recycler_view);

        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(topLayout)
                .init();

        fansId = getIntent().getStringExtra(FansID);
        String name = getIntent().getStringExtra(FansName);
        // An empty or missing name falls back to the fixed placeholder title.
        if (!TextUtils.isEmpty(name)){
            title.setText(name);
        }else {
            title.setText("木有昵称");
        }
        // This may be null when no login is stored, and setPresenter tries again in that case.
        loginBean = Hawk.get(Constants.ISLOGIN, null);

        addListener();
        fansAdapter = new FansAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(fansAdapter);

        fansPresenter = new FansPresenter(this, this);
        fansPresenter.start();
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
    }

    /**
     * Restarts from page 1. It clears the old items and scrolls to the top before requesting, and
     * resets no-more-data so load-more works again.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        refreshLayout.setNoMoreData(false);
        if (fansPresenter != null) {
            pageNo = 1;
            if (dataList != null) {
                dataList.clear();
            }
            recyclerView.scrollToPosition(0);
            fansPresenter.start();
        } else {
            // With no presenter, the spinner is closed after one second and nothing is fetched.
            refreshLayout.finishRefresh(1000);
            isRefresh = false;
        }
    }

    /**
     * The next page number comes from the server's reported page plus one, not from the local
     * pageNo.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        if (fansPresenter != null && fansBean != null) {
            // Example with pageSize 20: a count of 45 gives remainder 5 and 2 full pages, so
            // loading continues while pageNo <= 2 and page 3 holds the last 5. A count of 40 gives
            // remainder 0, so loading continues only while pageNo < 2.
            int remainder = fansBean.getData().getCount() % pageSize;
            if (remainder == 0) {
                if (pageNo < (fansBean.getData().getCount() - remainder) / pageSize) {
                    pageNo = Integer.parseInt(fansBean.getData().getPage()) + 1;
                    fansPresenter.start();
                } else {
                    // The three-argument finishLoadMore marks no more data, so the footer stops
                    // offering to load. A count of 0 always lands here.
                    refreshLayout.finishLoadMore(1000, true, true);
                    isLoadMore = false;
                }
            } else if (remainder > 0 && pageNo <= (fansBean.getData().getCount() - remainder) / pageSize) {
                pageNo = Integer.parseInt(fansBean.getData().getPage()) + 1;
                fansPresenter.start();
            } else {
                refreshLayout.finishLoadMore(1000, true, true);
                isLoadMore = false;
            }
        } else {
            // Before any response there is no count to page against, so the footer just closes.
            refreshLayout.finishLoadMore(1000);
            isLoadMore = false;
        }
    }

    /**
     * Starts this screen for the given user. The id selects whose fans are fetched and the name
     * becomes the title.
     */
    public static void jump(Context context,String userID,String Name){
        Intent intent = new Intent(context,FansSubActivity.class);
        intent.putExtra(FansID,userID);
        intent.putExtra(FansName,Name);
        context.startActivity(intent);
    }

    /**
     * When no login can be found, no request is sent.
     */
    @Override
    public void setPresenter(FansContract.Presenter presenter) {
        if (loginBean == null) {
            loginBean = Hawk.get(Constants.ISLOGIN, null);
        }
        if (loginBean != null) {
            presenter.getFans(loginBean.getData().getUser_info().getToken(),
                    String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                    String.valueOf(pageNo), String.valueOf(pageSize), "-1", "-1", fansId);
        }
    }


    /**
     * The pending refresh or load-more indicator is closed before the payload is checked, so it
     * closes even on an error code.
     */
    @Override
    public void updateUI(Object obj) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }

        if (obj instanceof FansBean) {
            fansBean = (FansBean) obj;
            // Only code "1" updates the list. Any other code shows the server message and keeps
            // the current items.
            if (TextUtils.equals("1", fansBean.getCode())) {
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                // Page 1 replaces the whole list, and later pages append at the end.
                if (pageNo == 1) {
                    dataList = fansBean.getData().get_item();
                } else {
                    dataList.addAll(dataList.size(), fansBean.getData().get_item());
                }

                fansAdapter.setChange(dataList);

                // These two counts are refreshed from every successful page, not only from page 1.
                commonVipNum.setText(String.valueOf(fansBean.getData().getPlain()));
                superVipNum.setText(String.valueOf(fansBean.getData().getSuperX()));

            } else {
                Toast.makeText(this, fansBean.getMessage(), Toast.LENGTH_SHORT).show();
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
            // Undoes the page step taken in onLoadMore, so the next attempt asks for the same page
            // again.
            pageNo--;
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
