/*
 * Shows the products of one shop, chosen by the shopId extra that jump() puts on the Intent, under
 * a header whose banner, logo, name and description come from a brand entry stored in Hawk. The
 * list is paged from NetWork.getApiService().getProductList using the current sort field and
 * direction: refresh() restarts at page 1, loadMore() asks for the next page, and both go through
 * loadData(), whose successful responses reach setData(). A grid adapter and a linear adapter
 * share one header view, and the header checkbox swaps between them. The same checkbox state
 * decides which adapter setData() and the error path update. The price, sales and combined sort
 * controls, pull-to-refresh and the offline retry view all end in refresh().
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.OnItemClickListener;
import com.sydavan.qicaitaoke.ui.dialog.ProductDetailDialog;
import com.sydavan.qicaitaoke.ui.dialog.ProductSortPopupWindow;
import com.sydavan.qicaitaoke.ui.divider.IndexDividerGridItemDecoration;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.ImageLoadUtils;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.sydavan.qicaitaoke.utils.StatusBarUtil;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.ProductNewHAdapter;
import core.app.adapter.ProductNewVAdapter;
import core.app.utils.T;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrandShopActivity extends BaseActivity  implements View.OnClickListener {
    private ImageView shopImg, back;
    private CheckBox changeLayout;
    private ImageView headImg;
    private RelativeLayout headLayout;
    private TextView shopName, shopDiscount;
    private RecyclerView recyclerView;
    private ImageView imgMore;
    private RelativeLayout rlNoneNet;
    private View alphaView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private IndexDividerGridItemDecoration dividerGridItemDecoration;
    private LinearLayout llShopContentLayout;
    private LinearLayout llDiscount, llSynthesize, llSale, topLayout;
    private ImageView imgSynthesize, imgDiscount, imgSale;
    private ProductNewHAdapter mHAdapter;
    private ProductNewVAdapter mAdapter;
    private List<ProductListBean.DataBean.ItemBean> dataList;
    /**
     * Query values sent with every list request. sort and sort_field change through the sort
     * controls; c_id and type are sent as they are. shopId, token and uid are filled in init()
     * before the first request.
     */
    private String c_id = "", sort_field = "Org_Price", sort = "desc", type = "1", shopId = "", token, uid;
    /**
     * pageNo is the next page to request. refresh() resets it to 1 and only setData() advances it
     * after a successful response, so a failed load-more asks for the same page again.
     */
    private int pageNo = 1, pageSize = 20;
    /**
     * Advanced by refresh(); list responses from an earlier value are dropped.
     */
    private int listGeneration;
    private ProductSortPopupWindow sortPopupWindow;
    /**
     * Direction toggles for the price and sales controls; true means the next tap sorts ascending.
     * The combined sort control sets both back to true.
     */
    private boolean change = true, saleChange = true;
    private static String SHOPID = "shopId";

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_shop);
        init();
    }

    /**
     * Order matters here: the views and both adapters must exist before addListener() and the
     * load-more listeners, and shopId, token and uid must be set before the closing refresh()
     * sends the first request.
     */
    private void init() {
        topLayout = findViewById(R.id.brand_bar_layout);
        rlNoneNet = findViewById(R.id.rl_none_net);
        mSwipeRefreshLayout = findViewById(R.id.product_refresh_layout);
        back = findViewById(R.id.img_back);
        recyclerView = findViewById(R.id.brand_shop_recycler_view);
        imgMore = findViewById(R.id.img_more);
        StatusBarUtil.immersive(this, Color.WHITE, 0f);
        StatusBarUtil.setPaddingSmart(this, topLayout);
        mAdapter = new ProductNewVAdapter();
        mHAdapter = new ProductNewHAdapter();
        // The header is built and attached to the grid adapter first, because the grid layout is
        // the starting one and the checkbox starts unchecked.
        mAdapter.addHeaderView(initHead());
        gridLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager = new LinearLayoutManager(this);
        dividerGridItemDecoration = new IndexDividerGridItemDecoration(this, ContextCompat.getDrawable(this,R.drawable.divider));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // shopId is null when the Intent was not built through jump(); it is passed to the request
        // as it is.
        shopId = getIntent().getStringExtra(SHOPID);
        addListener();
        // Both adapters get the same load-more callback bound to recyclerView, so whichever
        // adapter is attached can trigger loadMore().
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        mHAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mHAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // token and uid default to empty strings when no user is stored. They are read here,
        // before refresh(), because loadData() sends them.
        token = Hawk.get("user_token", "");
        uid = Hawk.get("user_id", "");
        refresh();
    }

    private View initHead() {
        // The header is inflated without a parent so that it can be handed from one adapter's
        // header area to the other's when the layout is switched.
        @SuppressLint("InflateParams") final View headView = LayoutInflater.from(this).inflate(R.layout.brand_shop_head, null);
        headImg = headView.findViewById(R.id.brand_shop_head_img);
        shopName = headView.findViewById(R.id.shop_name);
        changeLayout = headView.findViewById(R.id.change_layout);
        shopDiscount = headView.findViewById(R.id.shop_discount);
        headLayout = headView.findViewById(R.id.brand_shop_head_layout);
        shopImg = headView.findViewById(R.id.brand_shop_img);
        llShopContentLayout = headView.findViewById(R.id.ll_shop_content_layout);
        llDiscount = headView.findViewById(R.id.ll_discount);
        llSynthesize = headView.findViewById(R.id.ll_synthesize);
        llSale = headView.findViewById(R.id.ll_sale);
        imgSynthesize = headView.findViewById(R.id.img_synthesize);
        imgDiscount = headView.findViewById(R.id.img_discount);
        imgSale = headView.findViewById(R.id.img_sale);
        alphaView = headView.findViewById(R.id.brand_alpha_view);
        // When no brand entry is stored, the banner, logo and texts keep whatever the layout
        // defines; only the sizes set by setLayoutParams() apply.
        BrandBean.DataBean.ItemBean bean = Hawk.get(Constants.BRAND_SHOP, null);
        if (bean != null) {
            ImageLoadUtils.displayImageview(this, headImg, bean.getShop_banner());
            ImageLoadUtils.display(this, shopImg, bean.getLogo());
            shopName.setText(bean.getShop_name());
            shopDiscount.setText(bean.getShop_desc());
        }
        setLayoutParams();
        changeLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((ViewGroup)headView.getParent()).removeView(headView);
                if (isChecked) {
                    recyclerView.removeItemDecoration(dividerGridItemDecoration);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    mHAdapter.addHeaderView(headView);
                    // The rows already loaded move to the newly shown adapter, so switching layout
                    // sends no request and pageNo stays where it was.
                    mHAdapter.setNewData(mAdapter.getData());
                    recyclerView.setAdapter(mHAdapter);
                } else {
                    recyclerView.addItemDecoration(dividerGridItemDecoration);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    mAdapter.addHeaderView(headView);
                    mAdapter.setNewData(mHAdapter.getData());
                    recyclerView.setAdapter(mAdapter);
                }
            }
        });
        return headView;
    }

    public void addListener() {
        llSale.setOnClickListener(this);
        llSynthesize.setOnClickListener(this);
        llDiscount.setOnClickListener(this);
        back.setOnClickListener(this);
        rlNoneNet.setOnClickListener(this);
        imgMore.setOnClickListener(this);
    }

    //设置头部布局参数
    private void setLayoutParams() {
        int currentImgHeight, width, height, bottonTop;
        int heigth = UiUtils.getScreenHeigth(this);
        currentImgHeight = (int) (heigth * 0.3);
        ConstraintLayout.LayoutParams llProductLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, currentImgHeight);
        headLayout.setLayoutParams(llProductLayoutParams);
        RelativeLayout.LayoutParams alphaViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, currentImgHeight / 3);
        alphaViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        alphaView.setLayoutParams(alphaViewLayoutParams);
        width = RelativeLayout.LayoutParams.MATCH_PARENT;
        height = (2 * currentImgHeight) / 9;
        bottonTop = (currentImgHeight / 9) + 30;
        RelativeLayout.LayoutParams llShopContentLayoutParams = new RelativeLayout.LayoutParams(width, height);
        llShopContentLayoutParams.bottomMargin = bottonTop;
        llShopContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llShopContentLayout.setLayoutParams(llShopContentLayoutParams);
    }

    /**
     * Entry point for other screens: the shopId given here is what init() reads back under the
     * same extra key.
     */
    public static void jump(Context context, String shopId) {
        Intent intent = new Intent(context, BrandShopActivity.class);
        intent.putExtra(SHOPID, shopId);
        context.startActivity(intent);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_left_title:
                finish();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_more://弹窗
                ProductDetailDialog dialog = new ProductDetailDialog(this);
                dialog.show();
                dialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });
                break;
            case R.id.ll_discount://价格排序
                imgSynthesize.setImageResource(R.mipmap.icon_z_default);
                imgSale.setImageResource(R.mipmap.icon_a_default);
                // The first tap sorts ascending and shows the up icon; the next tap sorts
                // descending. The sales toggle keeps its own state, so switching between price and
                // sales does not reset the other.
                if (change) {
                    imgDiscount.setImageResource(R.mipmap.icon_top);
                    change = false;
                    sort = "asc";
                } else {
                    imgDiscount.setImageResource(R.mipmap.icon_bottom);
                    change = true;
                    sort = "desc";
                }
                sort_field = "Price";
                refresh();
                break;
            case R.id.ll_sale://销量排序
                imgSynthesize.setImageResource(R.mipmap.icon_z_default);
                imgDiscount.setImageResource(R.mipmap.icon_a_default);
                if (saleChange) {
                    imgSale.setImageResource(R.mipmap.icon_top);
                    saleChange = false;
                    sort = "asc";
                } else {
                    imgSale.setImageResource(R.mipmap.icon_bottom);
                    saleChange = true;
                    sort = "desc";
                }
                sort_field = "Sales_num";
                refresh();
                break;
            case R.id.ll_synthesize://综合排序
                // Both toggles are reset so that the next price or sales tap starts ascending
                // again.
                change = true;
                saleChange=true;
                imgSynthesize.setImageResource(R.mipmap.icon_z_select);
                imgSale.setImageResource(R.mipmap.icon_a_default);
                imgDiscount.setImageResource(R.mipmap.icon_a_default);
                if (sortPopupWindow == null) {
                    sortPopupWindow = new ProductSortPopupWindow(this);
                }
                sortPopupWindow.showPopupWindow(llSynthesize);
                // The listener is set again on every tap. A position other than 0 to 3 leaves sort
                // and sort_field unchanged but still refreshes.
                sortPopupWindow.setOnSortItemClickListener(new ProductSortPopupWindow.OnSortItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position==0){
                            sort="asc";
                            sort_field="neutral";
                        }else if (position==1){
                            sort="desc";
                            sort_field="Quan_price";
                        }else if (position==2){
                            sort="asc";
                            sort_field="Quan_price";
                        }else if (position==3){
                            sort="desc";
                            sort_field="Commission_jihua";
                        }
                        refresh();
                    }
                });
                break;
            case R.id.rl_none_net:
                // The list view comes back only when a connection is reported; otherwise the
                // offline view stays and a toast is shown.
                if (isNetConnect()) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    rlNoneNet.setVisibility(View.GONE);
                    refresh();
                } else {
                    Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 刷新页面
     */
    private void refresh() {
        // Load-more is turned off on both adapters while the first page is in flight, so a scroll
        // to the end cannot start loadMore() with the reset pageNo. loadData()'s callbacks turn it
        // back on.
        pageNo = 1;
        listGeneration++;
        mAdapter.setEnableLoadMore(false);
        mHAdapter.setEnableLoadMore(false);
        loadData(true);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        loadData(false);
    }

    /**
     * Both refresh and load-more use the current pageNo and sort values. The response is handled
     * on the main thread because the callbacks touch adapters and views.
     */
    private void loadData(final boolean isRefresh) {
        // The generation at request time is captured so the callbacks can tell whether a refresh
        // has started since.
        final int generation = listGeneration;
        NetWork.getApiService()
                .getProductList(token, uid, String.valueOf(pageNo), String.valueOf(pageSize),
                        c_id, sort, sort_field, type, "", shopId, "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductListBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // A stale response changes nothing, not even the spinner or load-more
                        // state; the newer request's callbacks handle those.
                        if (generation != listGeneration) return;
                        mAdapter.setEnableLoadMore(true);
                        mHAdapter.setEnableLoadMore(true);
                        // Only a failed load-more marks the active adapter as failed. A failed
                        // refresh keeps the current rows and just stops the spinner.
                        if (!isRefresh) {
                            if (changeLayout.isChecked()) {
                                mHAdapter.loadMoreFail();
                            } else {
                                mAdapter.loadMoreFail();
                            }
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ProductListBean bean) {
                        if (generation != listGeneration) return;
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.setEnableLoadMore(true);
                        mHAdapter.setEnableLoadMore(true);
                        // Only code "1" counts as success. Any other code shows the server message
                        // and leaves the rows and pageNo unchanged.
                        if (TextUtils.equals("1", bean.getCode())) {
                            setData(isRefresh, bean.getData().get_item());
                        } else {
                            T.s(bean.getMessage());
                        }
                    }
                });
    }

    /**
     * data may be null and then counts as zero rows. A refresh replaces the rows of the adapter
     * chosen by the checkbox, and a load-more appends to it.
     */
    private void setData(boolean isRefresh, List data) {
        // pageNo advances on every successful response, even an empty or short page.
        pageNo++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            if (changeLayout.isChecked()){
                mHAdapter.setNewData(data);
            }else {
                mAdapter.setNewData(data);
            }

        } else {
            // An empty load-more page adds nothing but still reaches the end check below.
            if (size > 0) {
                if (changeLayout.isChecked()){
                    mHAdapter.addData(data);
                }else {
                    mAdapter.addData(data);
                }

            }
        }
        // A page shorter than pageSize means the list has ended. For example, with pageSize 20, a
        // response of 12 rows calls loadMoreEnd and no further load-more is requested.
        if (size < pageSize) {
            //第一页如果不够一页就不显示没有更多数据布局
            if (changeLayout.isChecked()){
                mHAdapter.loadMoreEnd(isRefresh);
            }else {
                mAdapter.loadMoreEnd(isRefresh);
            }

        } else {
            if (changeLayout.isChecked()){
                mHAdapter.loadMoreComplete();
            }else {
                mAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * 监听网络
     *
     * @param netState
     */
    @Override
    public void onNetChange(int netState) {
        super.onNetChange(netState);
        // Only loss of the network is handled here. Getting the connection back does not reload by
        // itself; the user taps the offline view to retry.
        if (netState == NetworkUtils.NETWORK_NONE) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            rlNoneNet.setVisibility(View.VISIBLE);
        }
    }
}
