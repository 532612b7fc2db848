/*
 * Shows the signed-in user's orders in three filter tabs (all, valid, invalid), 20 per page, with
 * pull-to-refresh and load-more. onCreate injects tabid and then calls init, which wires views and
 * listeners, builds the presenter and calls dispatch so the starting tab's status is set before
 * loading. Each tab change or refresh resets pageNo to 1 and calls start on the presenter.
 * setPresenter asks the presenter it receives for orders using the stored token and user id plus
 * pageNo, pageSize and status. updateUI replaces or extends the list, and loadFail closes the
 * pending indicator and steps back a failed load-more page.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.OrderAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.OrderContract;
import com.sydavan.qicaitaoke.mvp.model.bean.OrderBean;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonInfoBean;
import com.sydavan.qicaitaoke.mvp.presenter.OrderPresenter;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import core.app.utils.AKAppService;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝订单
 */
@Route(path = "/app/order/list")
public class OrderActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,OrderContract.View {
    private RecyclerView recyclerView;
    private TabLayout orderTab,validOrderTab;
    /**
     * Index order matters: selectTab maps positions 0, 1 and 2 to status "", "1" and "-1".
     */
    private String [] orderTabs = {"所有订单","有效订单","失效订单"};
    /**
     * Labels for the second tab row, which selectTab hides for every main tab.
     */
    private String [] validTabs = {"已付款","已结算"};
    private RelativeLayout topLayout;
    private TextView title,common_right_title;
    private ImageView back;
    private OrderAdapter orderAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * pageNo starts at 1; pageSize is sent with each request and is also used by onLoadMore to
     * work out the last page.
     */
    private int pageNo = 1,pageSize = 20;
    /**
     * Filled by ARouter inject in onCreate; "0", "1" or "2" choose the starting tab.
     */
    @Autowired
    public String tabid;
    private OrderPresenter orderPresenter;
    private OrderBean orderBean;
    private PersonInfoBean personInfoBean;
    /**
     * Record which gesture started the pending request, so updateUI or loadFail closes only that
     * indicator and loadFail knows to step pageNo back.
     */
    private boolean isRefresh,isLoadMore;
    private LoadDialog loadDialog;
    private List<OrderBean.DataBean.ItemBean> dataList;
    private String status = "";//订单状态，空：所有订单，1：有效订单，-1：失效订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Has to run before init, because dispatch in init reads tabid.
        ARouter.getInstance().inject(this);
        init();
        AKAppService.startTaobaoUploadService(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadDialog!=null)
            loadDialog.dismiss();
    }

    private void init(){
        recyclerView = (RecyclerView) findViewById(R.id.order_recycler_view);
        orderTab = (TabLayout) findViewById(R.id.order_tab_layout);
        validOrderTab= (TabLayout) findViewById(R.id.valid_order_tab);
        topLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
        title = (TextView) findViewById(R.id.common_center_title);
        back = (ImageView) findViewById(R.id.common_left_title);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.order_refresh_layout);
        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true).titleBarMarginTop(topLayout)
                .init();
        common_right_title = (TextView) findViewById(R.id.common_right_title);
        common_right_title.setText("找回订单");
        // Replaces the right title's layout params: wrap-content size, 20 px right margin, centred
        // vertically.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = 20;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        common_right_title.setLayoutParams(layoutParams);
        title.setText("订单明细");
        orderAdapter = new OrderAdapter();
        for (int i=0;i<orderTabs.length;i++){
            orderTab.addTab(orderTab.newTab().setText(orderTabs[i]));
        }
        for (int i=0;i<validTabs.length;i++){
            validOrderTab.addTab(validOrderTab.newTab().setText(validTabs[i]));
        }
        addListener();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderAdapter);
        // Null when no user is stored; setPresenter then requests nothing.
        personInfoBean = Hawk.get(Constants.USERINFO,null);
        orderPresenter = new OrderPresenter(this,this);
        // dispatch runs after the presenter is built because selectTab calls
        // orderPresenter.start().
        dispatch();
        orderPresenter.start();
    }

    /**
     * Null, empty or unknown tabid values leave tab 0 and status "" unchanged. For "1" or "2",
     * selectTab loads that filter, and the select() call that follows also fires the tab listener,
     * which calls selectTab a second time.
     */
    private void dispatch(){
        if (!TextUtils.isEmpty(tabid)){
            if (TextUtils.equals("0",tabid)) {
                selectTab(0);
                orderTab.getTabAt(0).select();
            } else if (TextUtils.equals("1",tabid)) {
                selectTab(1);
                orderTab.getTabAt(1).select();
            } else if (TextUtils.equals("2",tabid)) {
                selectTab(2);
                orderTab.getTabAt(2).select();
            }
        }
    }

    private void addListener(){
        // Only a change of tab reloads; tapping the tab that is already selected does nothing.
        orderTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



       back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               finish();
           }
       });

        common_right_title.setOnClickListener(view -> {
            ARouter.getInstance().build("/app/tb/orderlist").navigation();
        });

        orderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, String param) {
               // Items without a link are ignored; otherwise the link opens through the
               // /app/alisdk route in native mode.
               if (TextUtils.isEmpty(param)){
                   return;
               }
                ARouter.getInstance().build("/app/alisdk")
                        .withString("url",param)
                        .withString("opentype","native")
                        .withInt("istaoke",1).navigation();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
    }
    /**
     * Starts the screen without a tabid, so it opens on the all-orders tab.
     */
    public static void jump(Context context){
        context.startActivity(new Intent(context,OrderActivity.class));
    }
    /**
     * Positions other than 0–2 keep the old status but still reset paging and reload.
     */
    private void selectTab(int position){
        if (position==0) {
            status = "";
            validOrderTab.setVisibility(View.GONE);
        }
        if (position==1) {
            status = "1";
            validOrderTab.setVisibility(View.GONE);
        }
        if (position==2) {
            status = "-1";
            validOrderTab.setVisibility(View.GONE);
        }
        // Starting at page 1 and clearing the no-more-data flag lets the new filter page from the
        // beginning.
        pageNo = 1;
        smartRefreshLayout.setNoMoreData(false);
        orderPresenter.start();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        isRefresh = true;
        // If the presenter does not exist yet, the spinner is closed after 1000 ms and nothing
        // loads.
        if (orderPresenter!=null) {
            pageNo=1;
            refreshlayout.setNoMoreData(false);
            orderPresenter.start();
        }else {
            refreshlayout.finishRefresh(1000);
            isRefresh = false;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        isLoadMore = true;
        if (orderPresenter!=null&&orderBean!=null) {
          // The total count decides the last page. With 60 orders, 60 % 20 = 0, so there are 3
          // full pages and a new page loads only while pageNo < 3. With 45 orders, (45 − 5) / 20 =
          // 2, so a page loads while pageNo <= 2, which allows page 3. With 0 orders the bound is
          // 0, so loading stops.
          if (orderBean.getData().getCount()%pageSize==0){
              if (pageNo<(orderBean.getData().getCount() - orderBean.getData().getCount()%pageSize)/ pageSize){
                  // The next page is the page number echoed by the server plus one, not pageNo
                  // plus one; parseInt throws if that string is not numeric.
                  pageNo = Integer.parseInt(orderBean.getData().getPage())+1;
                  orderPresenter.start();
              }else {
                  // Closes after 1000 ms, marked successful with no more data, which blocks
                  // further load-more until setNoMoreData(false) is called by a refresh or tab
                  // change.
                  refreshlayout.finishLoadMore(1000, true, true);
                  isLoadMore = false;
              }
          }else if (orderBean.getData().getCount()%pageSize>0
                  && pageNo<=(orderBean.getData().getCount() -  orderBean.getData().getCount()%pageSize) /pageSize){
              pageNo = Integer.parseInt(orderBean.getData().getPage()) + 1;
              orderPresenter.start();
          }else {
              refreshlayout.finishLoadMore(1000, true, true);
              isLoadMore = false;
          }

        }else {
            refreshlayout.finishLoadMore(1000);
            isLoadMore = false;
        }
    }

    @Override
    public void setPresenter(OrderContract.Presenter persenter) {
        // The request uses whatever pageNo and status hold at the moment this is called.
        if (personInfoBean!=null) {
            persenter.getOrders(
                    personInfoBean.getData().getUser_info().getUser_info().getToken(),
                    String.valueOf(personInfoBean.getData().getUser_info().getUser_info().getUser_id()),String.valueOf(pageNo),String.valueOf(pageSize),status);
        }
    }

    @Override
    public void updateUI(Object t) {
        // Indicators close before the payload is checked, so a result that is not an OrderBean
        // still ends the gesture.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }

        if (isLoadMore) {
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }

        if (t instanceof OrderBean){
            orderBean = (OrderBean) t;
            // Code "1" means success; any other code shows the server's message instead.
            if (TextUtils.equals("1", orderBean.getCode())) {
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                // Page 1 replaces the list with the response's own list object; later pages append
                // to it, so a second page of 20 after a first page of 20 gives 40 items.
                if (pageNo == 1) {
                    dataList = orderBean.getData().get_item();
                } else {
                    dataList.addAll(dataList.size(), orderBean.getData().get_item());
                }
                orderAdapter.setChange(dataList);
            }else {
                Toast.makeText(this,orderBean.getMessage(),Toast.LENGTH_SHORT).show();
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
            // Undoes the page step taken in onLoadMore, so the next load-more asks for the same
            // page again.
            pageNo--;
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
}
