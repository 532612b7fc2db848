/*
 * Lists the logged-in user's collected products page by page. The user can pull to refresh, load
 * more, open a product or cancel a collection. init wires the views and the
 * CollectionProductAdapter, then creates CollectPresenter and calls start(). onRefresh and
 * onLoadMore set pageNo and call start() again, and setPresenter builds the getCollections request
 * from the stored login and the current pageNo. Replies come back through updateUI, which stops
 * the animation marked by isRefresh or isLoadMore and then replaces or extends dataList or removes
 * a cancelled row; loadFail stops the animation and rolls pageNo back. Both click listeners index
 * dataList by adapter position, so it must hold the rows last passed to setChange.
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
import com.sydavan.qicaitaoke.adapter.CollectionProductAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.CollectContract;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionListBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.presenter.CollectPresenter;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏界面
 */
public class CollectionActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, CollectContract.View {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private ImageView back;
    private TextView title;
    private RelativeLayout topLayout;
    private CollectionProductAdapter collectionProductAdapter;
    /**
     * Set when a load-more request starts and cleared when updateUI or loadFail ends it, so those
     * methods know to close the footer.
     */
    private boolean isLoadMore;
    /**
     * Plays the same role as isLoadMore for the pull-to-refresh header.
     */
    private boolean isRefresh;
    private CollectPresenter collectPresenter;
    /**
     * The 1-based page sent with the next request; a value of 1 makes updateUI replace the list
     * instead of extending it.
     */
    private int pageNo = 1;
    /**
     * onLoadMore's page arithmetic uses the literal 20, which equals this value, so changing one
     * means changing the other.
     */
    private int pageSize = 20;
    private LoginBean loginBean;
    /**
     * The last list reply; onLoadMore reads its total count and current page to decide whether
     * another page exists.
     */
    private CollectionListBean collectionListBean;
    private List<CollectionListBean.DataBean.ItemBean> dataList;
    /**
     * Row index of the most recently requested cancel. The cancel reply carries no index, so
     * updateUI removes this row. A second cancel sent before the first reply overwrites it.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        init();
    }

    private void init() {
        smartRefreshLayout = findViewById(R.id.collection_refresh_layout);
        recyclerView = findViewById(R.id.collection_recycler_view);
        back = findViewById(R.id.common_left_title);
        title = findViewById(R.id.common_center_title);
        topLayout = findViewById(R.id.common_title_layout);
        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(topLayout)
                .init();
        title.setText("我的收藏");
        collectionProductAdapter = new CollectionProductAdapter(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(collectionProductAdapter);
        addListener();
        collectPresenter = new CollectPresenter(this, this);
        collectPresenter.start();
    }

    private void addListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        collectionProductAdapter.setOnItemClickListener(new CollectionProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // dataList stays null until the first list reply, so taps before then do nothing.
                if (dataList != null) {
                    ProductNewDetailActivity.jump(CollectionActivity.this, dataList.get(position).getGoodsID());
                }
            }
        });
        collectionProductAdapter.setCollectionListener(new CollectionProductAdapter.OnCancelCollectionListener() {
            @Override
            public void onCancelClick(View view, int position) {
                // Stored before the request because updateUI needs it when the reply arrives.
                CollectionActivity.this.position = position;
                // Without a login or a loaded list, no cancel request is sent.
                if (loginBean != null && dataList != null) {
                    collectPresenter.cancelCollection(loginBean.getData().getUser_info().getToken(),
                            String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                            dataList.get(position).getGoodsID());
                }
            }
        });


    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        isRefresh = true;
        // Clears a previous no-more-data state so load-more works again after a refresh.
        refreshlayout.setNoMoreData(false);
        if (collectPresenter != null) {
            // Reset to the first page so that updateUI replaces the list.
            pageNo = 1;
            collectPresenter.start();
        } else {
            // There is no presenter to ask, so this only ends the header animation after 1000 ms.
            refreshlayout.finishRefresh(1000);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        isLoadMore = true;
        if (collectPresenter != null && collectionListBean != null) {
            // The count arrives as a string, and a non-numeric value makes parseInt throw
            // NumberFormatException. Example with count 45: remainder is 5 and number is (45-5)/20
            // = 2, so the else branch keeps loading while pageNo is 1 or 2 and stops once pageNo
            // is 3.
            int remainder = Integer.parseInt(collectionListBean.getData().getCount()) % 20;
            if (remainder == 0){
                // For a count that is a multiple of 20, such as 40, number is 2 full pages: pageNo
                // 1 loads page 2, and pageNo 2 ends the load.
                int number = (Integer.parseInt(collectionListBean.getData().getCount())-remainder)/20;
                if (pageNo < number) {
                    // The next page follows the page the server last returned, not the local
                    // counter.
                    pageNo = Integer.parseInt(collectionListBean.getData().getPage()) + 1;
                    collectPresenter.start();
                } else {
                    refreshlayout.finishLoadMore(1000);
                }
            }else{
                int number = (Integer.parseInt(collectionListBean.getData().getCount())-remainder)/20;
                if (remainder < 0 || pageNo > number){
                    // Ends the load with the no-more-data flag set; onRefresh clears that flag.
                    refreshlayout.finishLoadMore(1000,true,true);
                }else{
                    pageNo = Integer.parseInt(collectionListBean.getData().getPage()) + 1;
                    collectPresenter.start();
                }
            }
        } else {
            refreshlayout.finishLoadMore(1000);
        }

    }

    @Override
    public void setPresenter(CollectContract.Presenter presenter) {
        // The login is read from Hawk under Constants.ISLOGIN once and then reused. With no stored
        // login, no request is sent and the list stays empty.
        if (loginBean == null) {
            loginBean = Hawk.get(Constants.ISLOGIN, null);
        }
        if (loginBean != null) {
            presenter.getCollections(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    @Override
    public void updateUI(Object object) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        if (object instanceof CollectionListBean) {
            collectionListBean = (CollectionListBean) object;
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            // Page 1 takes the reply's list as dataList, dropping the empty list made just above
            // and any earlier rows; later pages append to the end.
            if (pageNo == 1) {
                dataList = collectionListBean.getData().get_item();
            } else {
                dataList.addAll(dataList.size(), collectionListBean.getData().get_item());
            }
            collectionProductAdapter.setChange(dataList);
        } else if (object instanceof CollectionBean) {
            CollectionBean collectionBean = (CollectionBean) object;
            // Code "1" marks a successful cancel, and only then is the row at position removed;
            // the server message is shown either way.
            if (TextUtils.equals("1", collectionBean.getCode())) {
                dataList.remove(position);
                collectionProductAdapter.notifyItemRemoved(position);
            }
            Toast.makeText(this, collectionBean.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loadFail(String error) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            // Undoes the page advance from onLoadMore so the next attempt requests the same page
            // again.
            pageNo--;
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts this screen; it needs no extras.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, CollectionActivity.class));
    }


}
