/*
 * Shows a paged product list, for a category or for a search word, in a two-column grid or a
 * single-column list, with a sort bar, a coupon filter and pull-to-refresh. onCreate injects the
 * router extras, and initView reads Hawk state, then calls dealRouterData and then refresh(),
 * which requests page 1. The adapters' load-more callbacks call loadMore() for later pages. Both
 * request methods handle responses the same way: they drop stale responses by generation, and
 * setData advances pageNo and feeds whichever adapter the layout checkbox selects. onDestroy
 * clears the Hawk keys that initView and refresh() read.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.ProductSortPopupWindow;
import com.sydavan.qicaitaoke.ui.divider.DividerGridItemDecoration;
import com.sydavan.qicaitaoke.ui.view.switchbutton.FSwitchButton;
import com.sydavan.qicaitaoke.ui.view.switchbutton.SwitchButton;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.ProductNewHAdapter;
import core.app.adapter.ProductNewVAdapter;
import core.app.crash.log.AKLog;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/app/item/list")
public class ProductNewActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtSearch;
    private ImageView imgDel;
    private RelativeLayout topLayout;
    private RelativeLayout rlNoneNet;
    private ImageView searchBack;
    private View viewSearch;
    /**
     * True in search mode, where the search bar replaces the title bar and requests go to the
     * search endpoint with word.
     */
    private boolean isSearch;
    private RelativeLayout rlShowTicket;
    private FSwitchButton fSwitchButton;

    @Autowired
    public String q;
    @Autowired
    public String ctitle;
    @Autowired
    public String viewtype;
    @Autowired
    public String cid;
    /**
     * The injector overwrites these initial values, possibly with null; dealRouterData restores
     * them when they are empty.
     */
    @Autowired
    public String sort_field = "neutral";
    @Autowired
    public String sort = "asc";
    /**
     * c_id and source_type are what requests actually send. cid and sourcetype only feed them in
     * dealRouterData, and c_id is also read straight from the intent in initView.
     */
    public String c_id;
    public String source_type;
    @Autowired
    public String sourcetype;

    /**
     * Price sort direction toggle: true means the next tap sorts ascending.
     */
    private boolean priceChange = true;

    /**
     * Same toggle scheme as priceChange, for the sales sort.
     */
    private boolean saleChange = true;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;

    private LinearLayout llDiscount;
    private LinearLayout llSynthesize;
    private LinearLayout llSale;

    private ImageView imgSale;
    private ImageView imgDiscount;
    private ImageView imgSynthesize;
    private ImageView back;

    /**
     * Next page to request: 1 before any result, set back to 1 by refresh() and advanced by one in
     * setData after each accepted response.
     */
    private int pageNo = 1;
    /**
     * Advanced by refresh(); list responses from an earlier value are dropped.
     */
    private int listGeneration;
    private int pageSize = 20;

    private boolean isRefresh;
    private boolean isLoadMore;

    /**
     * Sent to loadData as its sort_type1 argument; nothing in this class changes it.
     */
    private String type = "1";
    private String word = "";
    private String token;
    private String uid;

    private ProductSortPopupWindow sortPopupWindow;

    private ProductListBean productListBean;

    private List<ProductListBean.DataBean.ItemBean> dataList;
    private ProductNewVAdapter productAdapter;
    private ProductNewHAdapter productTwoAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private DividerGridItemDecoration dividerGridItemDecoration;

    private ImageView img_empty;
    private TextView txt_empty;
    private TextView title;

    private TextView tv1;
    private TextView tv2;

    private CheckBox changeLayout;
    private static String IDTag = "cid";

    /**
     * Coupon filter sent with every request: empty until the switch is first toggled, then "1" or
     * "0".
     */
    private String is_coupon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_product);
        // Injection must run before initView, because initView calls dealRouterData and refresh(),
        // which read the injected fields.
        ARouter.getInstance().inject(this);
        initView();
        addListener();
    }

    /**
     * Applies router extras on top of the Hawk state read in initView. With no q it stays in
     * category mode and sets title, sort defaults, layout, source type and category id. With q it
     * forces search mode and uses q as the search word.
     */
    private void dealRouterData() {
        if (TextUtils.isEmpty(q)) {
            if (!TextUtils.isEmpty(ctitle)) {
                title.setText(ctitle);
            }
            if (TextUtils.isEmpty(sort_field)) {
                this.sort_field = "neutral";
            }

            if (TextUtils.isEmpty(sort)) {
                this.sort = "asc";
            }
            if (!TextUtils.isEmpty(viewtype)) {
                if (TextUtils.equals("1", viewtype)) {
                    changeLayout(false);
                } else if (TextUtils.equals("2", viewtype)) {
                    // setChecked does not fire the checkbox's click listener, so the layout switch
                    // is made explicitly; checking first also makes setData and loadMoreFail
                    // target the list adapter.
                    changeLayout.setChecked(true);
                    changeLayout(true);
                }
            }
            // A missing or empty sourcetype falls back to "classify".
            if (TextUtils.isEmpty(sourcetype)) {
                this.source_type = "classify";
            } else {
                this.source_type = sourcetype;
            }
            if (!TextUtils.isEmpty(cid)) {
                this.c_id = cid;
            }
        } else {
            isSearch = true;
            viewSearch.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            if (!TextUtils.isEmpty(q)) {
                word = q;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Hawk keys that initView and refresh() read, so the next instance does not
        // inherit this one's search word, search mode or category flag.
        Hawk.put(Constants.WORD, "");
        Hawk.put(Constants.WORD_ACTIVITY, "");
        Hawk.put(Constants.SEARCH, false);
        Hawk.put(Constants.IS_CLASSIFY, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.product_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.product_refresh_layout);
        changeLayout = (CheckBox) findViewById(R.id.change_video_layout);
        topLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
        llDiscount = (LinearLayout) findViewById(R.id.ll_discount);
        llSynthesize = (LinearLayout) findViewById(R.id.ll_synthesize);
        llSale = (LinearLayout) findViewById(R.id.ll_sale);
        imgSynthesize = (ImageView) findViewById(R.id.img_synthesize);
        imgDiscount = (ImageView) findViewById(R.id.img_discount);
        imgSale = (ImageView) findViewById(R.id.img_sale);
        back = (ImageView) findViewById(R.id.common_left_title);
        title = (TextView) findViewById(R.id.common_center_title);
        rlNoneNet = (RelativeLayout) findViewById(R.id.rl_none_net);
        viewSearch = findViewById(R.id.include_search);
        searchBack = (ImageView) findViewById(R.id.search_left_title);
        edtSearch = (EditText) findViewById(R.id.edt_search_content);
        rlShowTicket = (RelativeLayout) findViewById(R.id.rl_is_show_ticket);
        fSwitchButton = (FSwitchButton) findViewById(R.id.switch_button);
        img_empty = (ImageView) findViewById(R.id.img_none_net);
        txt_empty = (TextView) findViewById(R.id.tv_empty);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        imgDel = (ImageView) findViewById(R.id.img_search_del);

        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBarMarginTop(R.id.top_view)
                .init();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
        productAdapter = new ProductNewVAdapter();
        productTwoAdapter = new ProductNewHAdapter();
        gridLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager = new LinearLayoutManager(this);
        dividerGridItemDecoration = new DividerGridItemDecoration(
                this, ContextCompat.getDrawable(this, R.drawable.divider));

        // Starts in grid mode with the divider; changeLayout moves between this setup and the list
        // setup.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        recyclerView.setAdapter(productAdapter);
        title.setText("商品");

        // Same key that jump() writes, so a jump() launch gets its category id here;
        // dealRouterData may then replace it with the routed cid.
        c_id = getIntent().getStringExtra(IDTag);
        // Search word and mode come from Hawk. In category mode the title shows the word; in
        // search mode the edit box shows it with the cursor at its end.
        word = Hawk.get(Constants.WORD_ACTIVITY, "");
        isSearch = Hawk.get(Constants.SEARCH, false);
        token = Hawk.get("user_token", "");
        uid = Hawk.get("user_id", "");

        if (!isSearch) {
            title.setText(word);
            viewSearch.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
        } else {
            viewSearch.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            edtSearch.setText(word);
            edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            edtSearch.setSelection(word.length());
        }
        // Router data is applied after the Hawk state so that it wins, and before refresh() so
        // that the first request uses it.
        dealRouterData();
        refresh();
    }

    /**
     * linear=true shows the list adapter with the current grid items copied into it. false puts
     * back the grid adapter and divider with the current list items copied into it.
     */
    private void changeLayout(boolean linear) {
        recyclerView.removeAllViews();
        if (linear) {
            recyclerView.removeItemDecoration(dividerGridItemDecoration);
            recyclerView.setLayoutManager(linearLayoutManager);
            // pageNo is left unchanged, so load-more on the newly attached adapter continues from
            // the next page without a new first request.
            productTwoAdapter.setNewData(productAdapter.getData());
            recyclerView.setAdapter(productTwoAdapter);
        } else {
            recyclerView.setLayoutManager(gridLayoutManager);
            // Removing before adding keeps exactly one divider even when the grid is already
            // active, as when viewtype "1" arrives at start.
            recyclerView.removeItemDecoration(dividerGridItemDecoration);
            recyclerView.addItemDecoration(dividerGridItemDecoration);
            productAdapter.setNewData(productTwoAdapter.getData());
            recyclerView.setAdapter(productAdapter);
        }

    }

    private void addListener() {
        llSale.setOnClickListener(this);
        llSynthesize.setOnClickListener(this);
        llDiscount.setOnClickListener(this);
        back.setOnClickListener(this);
        rlNoneNet.setOnClickListener(this);
        searchBack.setOnClickListener(this);
        // The click has already toggled the checkbox, so isChecked() gives the layout to switch
        // to.
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLayout(changeLayout.isChecked());
            }
        });
        imgDel.setOnClickListener(v -> edtSearch.setText(""));
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to either the IME search action or a hardware Enter key; an empty box
                // starts no request, but the event is still consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager im = (InputMethodManager) edtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (!TextUtils.isEmpty(edtSearch.getText().toString())) {
                        word = edtSearch.getText().toString();
                        refresh();
                    }
                    return true;
                }
                return false;
            }
        });

        fSwitchButton.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean isChecked, SwitchButton view) {
                if (isChecked) {
                    is_coupon = "1";
                } else {
                    is_coupon = "0";
                }
                AKLog.e("is_coupon = " + is_coupon);
                // Any toggle of the coupon switch reloads from page 1 with the new filter.
                refresh();
            }
        });

        // Both adapters get a load-more listener on the same RecyclerView, so whichever one is
        // attached can request the next page.
        productAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        productTwoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Starts this screen with only a category id, passed as an intent extra rather than through
     * the router.
     */
    public static void jump(Context context, String id) {
        Intent intent = new Intent(context, ProductNewActivity.class);
        intent.putExtra(IDTag, id);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Every click except the synthesize sort starts again from the first page. refresh() also
        // resets pageNo.
        final int currentPageNo = pageNo;
        pageNo = 1;
        switch (v.getId()) {
            case R.id.common_left_title://返回
            case R.id.search_left_title:
                finish();
                break;
            case R.id.ll_discount://价格排序
                imgSynthesize.setImageResource(R.mipmap.icon_z_default);
                imgSale.setImageResource(R.mipmap.icon_a_default);
                // Example: the first tap shows the up icon and sorts price ascending, the second
                // sorts descending, and a third ascends again; the other two icons go back to
                // default.
                if (priceChange) {
                    imgDiscount.setImageResource(R.mipmap.icon_top);
                    priceChange = false;
                    sort = "asc";
                } else {
                    imgDiscount.setImageResource(R.mipmap.icon_bottom);
                    priceChange = true;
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
                // Opening the popup does not reload, so the page reset above is undone; refresh()
                // runs only once a sort item is chosen.
                pageNo = currentPageNo;
                // Resets both toggles so the next price or sales tap starts ascending, and shows
                // the other two sort icons as unselected.
                priceChange = true;
                saleChange = true;
                imgSynthesize.setImageResource(R.mipmap.icon_z_select);
                imgSale.setImageResource(R.mipmap.icon_a_default);
                imgDiscount.setImageResource(R.mipmap.icon_a_default);

                if (sortPopupWindow == null) {
                    sortPopupWindow = new ProductSortPopupWindow(this);
                }
                sortPopupWindow.showPopupWindow(llSynthesize);
                // The listener is set again on each open. Positions 0 to 3 each map to a fixed
                // direction and field; any other position refreshes with the current sort.
                sortPopupWindow.setOnSortItemClickListener(position -> {
                    if (position == 0) {
                        sort = "asc";
                        sort_field = "neutral";
                    } else if (position == 1) {
                        sort = "desc";
                        sort_field = "Quan_price";
                    } else if (position == 2) {
                        sort = "asc";
                        sort_field = "Quan_price";
                    } else if (position == 3) {
                        sort = "desc";
                        sort_field = "Commission_jihua";
                    }
                    refresh();
                });
                break;
            case R.id.rl_none_net://无网无数据
                // Only onNetChange makes this panel clickable, in the offline state; set_empty
                // makes it unclickable, so the empty-result panel ignores taps.
                if (isNetConnect()) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    rlNoneNet.setVisibility(View.GONE);
                    refresh();
                } else {
                    Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Each fresh load goes through here. It restarts at page 1, invalidates pending responses and
     * disables load-more on both adapters until a response re-enables it.
     */
    private void refresh() {
        pageNo = 1;
        listGeneration++;
        productAdapter.setEnableLoadMore(false);
        productTwoAdapter.setEnableLoadMore(false);
        // With the category flag set, word is sent empty, so only the category id filters the
        // list.
        boolean isClassify = Hawk.get(Constants.IS_CLASSIFY, false);

        AKLoadingDialog.s(this);
        if (isSearch) {
            loadSearchProductData(true, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), sort, sort_field, word, is_coupon);
        } else {
            if (isClassify) {
                loadData(true, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, "", "", is_coupon, source_type);
            } else {
                loadData(true, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, "", is_coupon, source_type);
            }
        }
    }

    /**
     * Requests pageNo as setData left it, without bumping listGeneration, so a refresh started
     * meanwhile discards this page's response.
     */
    private void loadMore() {
        boolean isClassify = Hawk.get(Constants.IS_CLASSIFY, false);
        if (isSearch) {
            loadSearchProductData(false, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), sort, sort_field, word, is_coupon);
        } else {
            if (isClassify) {
                loadData(false, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, "", "", is_coupon, source_type);
            } else {
                loadData(false, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, "", is_coupon, source_type);
            }
        }
    }

    private void loadSearchProductData(boolean isRefresh, String token, String uid, String page, String limit, String sort_type, String sort_field, String word, String is_conpon) {
        // Captured now so the callbacks of a request superseded by a later refresh() do nothing.
        final int generation = listGeneration;
        NetWork.getApiService().getSearchProductList(token, uid, page, limit, sort_type, sort_field, word, is_conpon)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new MySubscriber<ProductListBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        if (generation != listGeneration) return;
                        productAdapter.setEnableLoadMore(true);
                        productTwoAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        AKLoadingDialog.close();
                        // pageNo is still 1 only if no page has been accepted since the last
                        // refresh. A failed first page therefore shows the empty view, while a
                        // failed later page marks load-more failed on the adapter in use.
                        if (pageNo == 1) {
                            set_empty();
                        } else if (changeLayout.isChecked()) {
                            productTwoAdapter.loadMoreFail();
                        } else {
                            productAdapter.loadMoreFail();
                        }

                    }

                    @Override
                    public void onNext(ProductListBean productListBean) {
                        if (generation != listGeneration) return;
                        mSwipeRefreshLayout.setRefreshing(false);
                        productAdapter.setEnableLoadMore(true);
                        productTwoAdapter.setEnableLoadMore(true);

                        if (TextUtils.equals("1", productListBean.getCode())) {
                            // An empty first page shows the empty view; an empty later page still
                            // goes to setData, which ends load-more. Example: a refresh returning
                            // 0 items at pageNo 1 calls set_empty, while a load-more returning 0
                            // items at pageNo 3 calls setData.
                            if (((productListBean.getData().get_item() != null) && productListBean.getData().get_item().size() != 0) || pageNo != 1) {
                                rlNoneNet.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                setData(isRefresh, productListBean.getData().get_item());
                            } else {
                                set_empty();
                            }
                        } else {
                            // Any code other than "1" only shows the server message; the list and
                            // pageNo stay as they were, and the dialog is still closed below.
                            T.s(productListBean.getMessage());
                        }

                        AKLoadingDialog.close();
                    }
                }
        );
    }

    /**
     * Category counterpart of loadSearchProductData, with the same callbacks; the request also
     * carries the category id, type, word, an empty live_id and the source type.
     */
    private void loadData(boolean isRefresh, String token, String uid, String page, String limit, String classify, String sort_type, String sort_field, String sort_type1, String word, String live_id, String is_coupon, String sourceType) {
        final int generation = listGeneration;
        NetWork.getApiService().getProductList(token, uid, page, limit, classify, sort_type, sort_field, sort_type1, word, live_id, is_coupon, sourceType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new MySubscriber<ProductListBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        if (generation != listGeneration) return;
                        productAdapter.setEnableLoadMore(true);
                        productTwoAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        AKLoadingDialog.close();
                        if (pageNo == 1) {
                            set_empty();
                        } else if (changeLayout.isChecked()) {
                            productTwoAdapter.loadMoreFail();
                        } else {
                            productAdapter.loadMoreFail();
                        }

                    }

                    @Override
                    public void onNext(ProductListBean productListBean) {
                        if (generation != listGeneration) return;
                        mSwipeRefreshLayout.setRefreshing(false);
                        productAdapter.setEnableLoadMore(true);
                        productTwoAdapter.setEnableLoadMore(true);

                        if (TextUtils.equals("1", productListBean.getCode())) {
                            if (((productListBean.getData().get_item() != null)
                                    && productListBean.getData().get_item().size() != 0)
                                    || pageNo != 1) {
                                rlNoneNet.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                setData(isRefresh, productListBean.getData().get_item());
                            } else {
                                set_empty();
                            }
                        } else {
                            T.s(productListBean.getMessage());
                        }

                        AKLoadingDialog.close();
                    }
                }
        );
    }

    /**
     * Empty-result state: reuses the offline panel with the empty icon and message, hides the
     * retry label and makes the panel unclickable.
     */
    private void set_empty() {
        rlNoneNet.setClickable(false);
        rlNoneNet.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        img_empty.setImageDrawable(getResources().getDrawable(R.mipmap.icon_empty));
        tv2.setVisibility(View.GONE);
        tv1.setText("没有找到相关宝贝");
        txt_empty.setVisibility(View.GONE);
    }

    /**
     * Advances pageNo for each accepted response, then replaces the data (refresh) or appends to
     * it (load-more) on the adapter the layout checkbox selects, and ends load-more when the page
     * is short.
     */
    private void setData(boolean isRefresh, List list) {
        pageNo++;
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            if (changeLayout.isChecked()) {
                productTwoAdapter.setNewData(list);
            } else {
                productAdapter.setNewData(list);
            }
        } else {
            // An empty later page adds nothing but still falls through to end load-more below.
            if (size > 0) {
                if (changeLayout.isChecked()) {
                    productTwoAdapter.addData(list);
                } else {
                    productAdapter.addData(list);
                }
            }
        }
        // A page shorter than pageSize means there are no more pages. Example with pageSize 20: 20
        // items call loadMoreComplete, so further scrolling asks for the next page; 7 items call
        // loadMoreEnd, passing isRefresh to tell a short first page from a short later one.
        if (size < pageSize) {
            if (changeLayout.isChecked()) {
                productTwoAdapter.loadMoreEnd(isRefresh);
            } else {
                productAdapter.loadMoreEnd(isRefresh);
            }
        } else {
            if (changeLayout.isChecked()) {
                productTwoAdapter.loadMoreComplete();
            } else {
                productAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onNetChange(int netState) {
        super.onNetChange(netState);
        AKLoadingDialog.close();
        if (netState == NetworkUtils.NETWORK_NONE) {
            rlNoneNet.setClickable(true);
            mSwipeRefreshLayout.setVisibility(View.GONE);
            rlNoneNet.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.VISIBLE);
            img_empty.setImageResource(R.mipmap.icon_none_net);
            txt_empty.setBackgroundResource(R.drawable.shape_corn_red_white);
            txt_empty.setTextColor(Color.parseColor("#FF223B"));
            txt_empty.setText("重试");
        } else {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            rlNoneNet.setVisibility(View.GONE);
        }
    }
}
