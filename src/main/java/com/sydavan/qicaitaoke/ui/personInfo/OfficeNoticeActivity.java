/*
 * Shows a paged list of official notices fetched through a presenter, with pull-to-refresh,
 * load-more paging, and item taps that open the notice link in a web page route. onRefresh and
 * onLoadMore set pageNo before calling the presenter's start(), and setPresenter builds the
 * request from the current pageNo and pageSize. Results come back through updateUI, which ends
 * whichever refresh or load-more animation is pending and then either replaces or extends
 * dataList. loadFail also ends those animations and shows the message. The last response is kept
 * in noticeBean, and it decides whether another page exists.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.OfficeNoticeAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.OfficeNoticeContract;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.NoticeBean;
import com.sydavan.qicaitaoke.mvp.presenter.OfficeNoticePresenter;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this path so ARouter can open the screen by route; jump() below opens it
 * directly by class instead.
 */
@Route(path = "/app/notice/list")
public class OfficeNoticeActivity extends BaseActivity implements OfficeNoticeContract.View,OnLoadMoreListener,OnRefreshListener {
    private RelativeLayout topLayout;
    private TextView title;
    private ImageView back;
    private RecyclerView recyclerView;
    private OfficeNoticeAdapter adapter;
    private LoginBean loginBean;
    private OfficeNoticePresenter officeNoticePresenter;
    /**
     * pageNo is the page being asked for or last shown, starting at 1; pageSize is both the
     * request size and the divisor onLoadMore uses to count pages.
     */
    private int pageNo=1,pageSize=20;
    private boolean isRefresh,isLoadMore; //刷新状态，加载更多状态
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Last successful response; it stays null until the first page arrives, and onLoadMore will
     * not page while it is null.
     */
    private NoticeBean noticeBean;

    private List<NoticeBean.DataBean.ItemBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_office_notice);
        init();
    }

    private void init() {
        recyclerView = findViewById(R.id.office_notice_recycler_view);
        topLayout = findViewById(R.id.common_title_layout);
        title = findViewById(R.id.common_center_title);
        back = findViewById(R.id.common_left_title);
        smartRefreshLayout = findViewById(R.id.office_notice_refresh_layout);

        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(topLayout)
                .init();

        adapter = new OfficeNoticeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        title.setText("官方公告");
        // Login data may be absent, in which case setPresenter sends an empty token and user id.
        loginBean= Hawk.get(Constants.ISLOGIN,null);
        // The activity serves as both context and view for the presenter; start() is also the call
        // that onRefresh and onLoadMore use to ask for another page.
        officeNoticePresenter=new OfficeNoticePresenter(this,this);
        officeNoticePresenter.start();

        addListener();
    }

    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        adapter.setOnNoticeItemClickListener(new OfficeNoticeAdapter.OnNoticeItemClickListener() {
            @Override
            public void onNoticeItemClick(int position,String noticeLink) {
                // Opens the web view route with the tapped notice's link and a fixed title.
                ARouter.getInstance().build("/app/shop/webview")
                        .withString("url",noticeLink)
                        .withString("title","公告详情")
                        .withBoolean("iswebtitle",false)
                        .navigation();
            }
        });
    }

    public static void jump(Context context){
        context.startActivity(new Intent(context,OfficeNoticeActivity.class));
    }

    @Override
    public void setPresenter(OfficeNoticeContract.Presenter presenter) {
        // With stored login data, the request carries the user's token and id; without it both are
        // empty strings, and the page fields are the current pageNo and pageSize as text in either
        // case.
        if (loginBean!=null){
            presenter.getOfficeNotice(loginBean.getData().getUser_info().getToken(),
                    String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                    String.valueOf(pageNo),
                    String.valueOf(pageSize));
        }else {
            presenter.getOfficeNotice("","",
                    String.valueOf(pageNo),
                    String.valueOf(pageSize));
        }
    }

    @Override
    public void updateUI(Object obj) {
        // The pending animation is ended before the type check, so it stops even when obj is not a
        // NoticeBean.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }

        if (isLoadMore) {
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        if (obj instanceof NoticeBean){
            noticeBean= (NoticeBean) obj;
            if (dataList==null){
                dataList=new ArrayList<>();
            }
            // Page 1 replaces the list with the response's own item list, so dataList then refers
            // to that list. Later pages are appended at the end, e.g. 20 rows plus page 2's 20
            // items gives 40.
            if (pageNo==1){
                dataList=noticeBean.getData().get_item();
            }else {
                dataList.addAll(dataList.size(),noticeBean.getData().get_item());
            }
            adapter.setChange(dataList);
        }
    }

    @Override
    public void loadFail(String msg) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            // Undoes the page increase made in onLoadMore, so the next load-more asks for the same
            // page again.
            pageNo--;
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        if (null != officeNoticePresenter) {
            // A refresh restarts from page 1, which makes updateUI replace the list instead of
            // appending to it.
            pageNo=1;
            officeNoticePresenter.start();
        } else {
            // Without a presenter there is nothing to load, so the spinner is closed after one
            // second.
            refreshLayout.finishRefresh(1000);
            isRefresh = false;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        if (null == officeNoticePresenter || null==noticeBean) { //没有noticeBean对象时直接结束加载
            refreshLayout.finishLoadMore(1000);
            isLoadMore = false;
        } else {
            // mod is the size of a final partial page. With count 40, mod is 0 and 40/20 gives 2
            // full pages, so pageNo 1 loads more and pageNo 2 stops. With count 45, mod is 5 and
            // (45-5)/20 is 2, so pageNo 1 and 2 load more and pageNo 3 lands in the no-more-data
            // branch. With count 5, the bound is 0, so page 1 already has everything.
            int mod=noticeBean.getData().getCount()%pageSize;
            if (mod==0){
                if (pageNo<(noticeBean.getData().getCount()-mod)/pageSize){
                    // The next page is the page the server reported plus one, not pageNo plus one.
                    pageNo=noticeBean.getData().getPage()+1;
                    officeNoticePresenter.start();
                }else {
                    refreshLayout.finishLoadMore(1000);
                    isLoadMore = false;
                }
            }else if (mod>0 && pageNo<=(noticeBean.getData().getCount()-mod)/pageSize){
                pageNo=noticeBean.getData().getPage()+1;
                officeNoticePresenter.start();
            }else {
                // The third argument marks the layout as having no more data; the mod==0 branch
                // above ends loading without that flag.
                refreshLayout.finishLoadMore(1000,true,true);
                isLoadMore = false;
            }
        }
    }
}
