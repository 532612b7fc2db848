/*
 * Product list screen that runs in one of two modes: keyword search, with a search bar and
 * loadSearchProductData, or category browsing, with a title bar and loadData. initView picks the
 * mode and keyword from Hawk, then dealRouterData lets routed extras override them; a non-empty q
 * always forces search. refresh() restarts at page 1 and advances listGeneration so stale
 * responses are ignored. loadMore() requests the pageNo that setData advanced after the previous
 * page. Results go to whichever of the two adapters the layout checkbox selects, and onDestroy
 * clears the Hawk keys this screen reads.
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

@Route(path = "/app/search")
public class ProductSearchActivity extends BaseActivity implements View.OnClickListener {
    private List<ProductListBean.DataBean.ItemBean> dataList;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CheckBox changeLayout;
    /**
     * True means the next price-sort click sorts ascending; each click flips it, and choosing the
     * synthesize sort sets it back to true.
     */
    private boolean priceChange = true;
    private boolean saleChange = true;
    private ProductNewVAdapter productAdapter;
    private ProductNewHAdapter productTwoAdapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Extra key shared by jump() when writing the category id and by initView when reading it
     * back.
     */
    private static String IDTag = "cid";

    /**
     * Next page number to request: refresh() sets it to 1 and setData adds one per delivered page,
     * so it is 2 after a first page of 20 rows.
     */
    private int pageNo = 1;
    /**
     * Advanced by refresh(); list responses from an earlier value are dropped.
     */
    private int listGeneration;
    /**
     * A page with fewer rows than this ends loading more; for example, 7 rows makes setData call
     * loadMoreEnd.
     */
    private int pageSize = 20;
    @Autowired
    public String sort_field = "neutral";
    /**
     * Passed unchanged as the type argument of getProductList on every category request.
     */
    private String type = "1";
    @Autowired
    public String sort = "asc";
    private boolean isRefresh;
    private boolean isLoadMore;
    private String word = "";
    /**
     * Empty until the coupon switch is first toggled, after which it is "1" when the switch is on
     * and "0" when it is off.
     */
    private String is_coupon = "";
    private String token;
    private String uid;

    /**
     * Selects the search endpoint (true) or the category endpoint (false) in both refresh() and
     * loadMore().
     */
    private boolean isSearch;
    private RelativeLayout rlNoneNet;

    private RelativeLayout topLayout;

    private ImageView back;
    private TextView title;
    private View viewSearch;
    private ImageView searchBack;
    private EditText edtSearch;
    private RelativeLayout rlShowTicket;
    private FSwitchButton fSwitchButton;
    private ImageView img_empty;
    private TextView txt_empty;
    private TextView tv1;
    private TextView tv2;
    private ImageView imgDel;

    @Autowired
    public String q;

    @Autowired
    public String ctitle;

    @Autowired
    public String viewtype;

    @Autowired
    public String cid;

    @Autowired
    public String sourcetype;

    private LinearLayout llDiscount;
    private LinearLayout llSale;
    private LinearLayout llSynthesize;
    private ImageView imgSynthesize;
    private ImageView imgDiscount;
    private ImageView imgSale;

    /**
     * Category id sent to getProductList: set first from the IDTag extra in initView, then
     * replaced by the routed cid when that is non-empty.
     */
    public String c_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_product);
        // Injection must run before initView, because initView calls dealRouterData and refresh(),
        // and both read the injected fields.
        ARouter.getInstance().inject(this);

        initView();
        addListener();
    }

    /**
     * Runs after initView has applied the Hawk state, so routed extras take priority over it. With
     * an empty q the screen browses a category and may take a title, a layout and a source type
     * from the route. With a non-empty q it switches to search mode and prefills the search box.
     */
    private void dealRouterData() {
        if (TextUtils.isEmpty(q)) {
            if (!TextUtils.isEmpty(ctitle)) {
                title.setText(ctitle);
            }
            // Injection writes null for a missing extra, so empty sort values are reset here to
            // the same defaults the field initializers give.
            if (TextUtils.isEmpty(sort_field)) {
                sort_field = "neutral";
            }
            if (TextUtils.isEmpty(sort)) {
                sort = "asc";
            }
            if (!TextUtils.isEmpty(viewtype)) {
                // viewtype "1" keeps the grid; "2" checks the box first so that setData and the
                // error paths target the list adapter, then switches to the list.
                if (TextUtils.equals("1", viewtype)) {
                    changeLayout(false);
                } else if (TextUtils.equals("2", viewtype)) {
                    changeLayout.setChecked(true);
                    changeLayout(true);
                }
            }
            // Category requests send "classify" as the source type unless the route supplies one.
            if (TextUtils.isEmpty(sourcetype)) {
                source_type = "classify";
            } else {
                source_type = sourcetype;
            }
            if (!TextUtils.isEmpty(cid)) {
                c_id = cid;
            }
        } else {
            // Search mode is forced here even when the Hawk SEARCH flag was false.
            isSearch = true;
            viewSearch.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            if (!TextUtils.isEmpty(q)) {
                word = q;
                if (!TextUtils.isEmpty(word)) {
                    edtSearch.setText(word);
                    edtSearch.setSelection(word.length());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared Hawk keys that initView and refresh() read, so the next screen that
        // opens does not inherit this search or classify state.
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
        recyclerView = findViewById(R.id.product_recycler_view);
        mSwipeRefreshLayout = findViewById(R.id.product_refresh_layout);
        changeLayout = findViewById(R.id.change_video_layout);
        topLayout = findViewById(R.id.common_title_layout);
        llDiscount = findViewById(R.id.ll_discount);
        llSynthesize = findViewById(R.id.ll_synthesize);
        llSale = findViewById(R.id.ll_sale);
        imgSynthesize = findViewById(R.id.img_synthesize);
        imgDiscount = findViewById(R.id.img_discount);
        imgSale = findViewById(R.id.img_sale);
        back = findViewById(R.id.common_left_title);
        title = findViewById(R.id.common_center_title);
        rlNoneNet = findViewById(R.id.rl_none_net);
        viewSearch = findViewById(R.id.include_search);
        searchBack = findViewById(R.id.search_left_title);
        edtSearch = findViewById(R.id.edt_search_content);
        rlShowTicket = findViewById(R.id.rl_is_show_ticket);
        fSwitchButton = findViewById(R.id.switch_button);
        img_empty = findViewById(R.id.img_none_net);
        txt_empty = findViewById(R.id.tv_empty);
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        imgDel = findViewById(R.id.img_search_del);
        immersionBar.statusBarColor(R.color.statusBarWhite).statusBarDarkFont(true).titleBarMarginTop(R.id.top_view).init();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
        productAdapter = new ProductNewVAdapter();
        productTwoAdapter = new ProductNewHAdapter();
        // Two-column grid with the divider is the starting layout, which matches the unchecked
        // layout checkbox.
        gridLayoutManager = new GridLayoutManager(this, 2);
        linearLayoutManager = new LinearLayoutManager(this);
        dividerGridItemDecoration = new DividerGridItemDecoration(this, ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        recyclerView.setAdapter(productAdapter);
        title.setText("商品");

        c_id = getIntent().getStringExtra(IDTag);
        // In category mode this stored word becomes the title; in search mode it fills the search
        // box and is the query sent.
        word = Hawk.get(Constants.WORD_ACTIVITY, "");
        isSearch = Hawk.get(Constants.SEARCH, false);
        token = Hawk.get("user_token", "");
        uid = Hawk.get("user_id", "");

        if (!isSearch) {
            //不是搜索---显示topview
            title.setText(word);
            viewSearch.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
        } else {
            //搜索---显示searchview
            viewSearch.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            edtSearch.setText(word);
            edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            edtSearch.setSelection(word.length());
        }
        // Route data is applied last so it overrides the Hawk values; refresh() then loads the
        // first page with the final mode and sort.
        dealRouterData();
        refresh();
    }

    private DividerGridItemDecoration dividerGridItemDecoration;

    /**
     * true switches to the list, false to the grid. The divider is attached only in grid mode.
     * Each switch copies the shown adapter's rows into the other adapter.
     */
    private void changeLayout(boolean isChange) {
        recyclerView.removeAllViews();
        if (isChange) {
            recyclerView.removeItemDecoration(dividerGridItemDecoration);
            recyclerView.setLayoutManager(linearLayoutManager);
            productTwoAdapter.setNewData(productAdapter.getData());
            recyclerView.setAdapter(productTwoAdapter);
        } else {
            recyclerView.setLayoutManager(gridLayoutManager);
            // Removing before adding keeps exactly one divider instance attached, even when the
            // grid is selected while it is already showing, as happens for viewtype "1".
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
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state after the click decides the layout: checked shows the list,
                // unchecked shows the grid.
                changeLayout(changeLayout.isChecked());
            }
        });
        imgDel.setOnClickListener(v -> {
            edtSearch.setText("");
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's search action and also a hardware Enter key event,
                // whichever arrives.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) edtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the focused view's window token before any
                    // reload.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Empty input is ignored, but the action is still consumed by returning true.
                    if (!TextUtils.isEmpty(edtSearch.getText().toString())) {
                        word = edtSearch.getText().toString();
                        // Hides any empty or offline view left over from an earlier result so the
                        // new list can show.
                        rlNoneNet.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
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
                // Each toggle sets the coupon filter and reloads from page 1, in both search and
                // category modes.
                if (isChecked) {
                    is_coupon = "1";
                } else {
                    is_coupon = "0";
                }
                AKLog.e("is_coupon = " + is_coupon);
                refresh();
            }
        });
        // Both adapters get a load-more listener bound to the same RecyclerView, so the adapter
        // currently attached is the one that triggers loadMore().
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
     * Starts ProductNewActivity, not this screen, and passes the category id under the "cid" key.
     */
    public static void jump(Context context, String cid) {
        Intent intent = new Intent(context, ProductNewActivity.class);
        intent.putExtra(IDTag, cid);
        context.startActivity(intent);
    }

    /**
     * Sent only with category requests; dealRouterData sets it, so it stays null in search mode,
     * where it is not used.
     */
    public String source_type;

    private ProductSortPopupWindow sortPopupWindow;

    /**
     * pageNo is reset on every click, including back and retry. The synthesize sort keeps it
     * until a popup choice reloads.
     */
    @Override
    public void onClick(View view) {
        // Saved so the synthesize case can restore it, because opening that popup does not reload
        // by itself.
        final int currentPageNo = pageNo;
        pageNo = 1;
        switch (view.getId()) {
            case R.id.common_left_title:
            case R.id.search_left_title:
                finish();
                break;
            case R.id.ll_discount:
                imgSynthesize.setImageResource(R.mipmap.icon_z_default);
                imgSale.setImageResource(R.mipmap.icon_a_default);
                // The first price click sorts ascending with the up icon, the next sorts
                // descending, and so on; clicking sales resets only the icons, not this flag.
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
            case R.id.ll_sale:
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
            case R.id.ll_synthesize:
                pageNo = currentPageNo;
                priceChange = true;
                saleChange = true;
                imgSynthesize.setImageResource(R.mipmap.icon_z_select);
                imgSale.setImageResource(R.mipmap.icon_a_default);
                imgDiscount.setImageResource(R.mipmap.icon_a_default);
                if (sortPopupWindow == null) {
                    sortPopupWindow = new ProductSortPopupWindow(this);
                }
                sortPopupWindow.showPopupWindow(llSynthesize);
                // The listener is set again on every open. Positions 0 to 3 map to neutral
                // ascending, coupon price descending, coupon price ascending and commission
                // descending. Any other position keeps the current sort but still reloads.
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
            case R.id.rl_none_net:
                // Retries only when isNetConnect() reports true; otherwise it shows a toast and
                // leaves the offline view in place.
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

    private void refresh() {
        pageNo = 1;
        // Response callbacks compare their captured generation with this value, so a page
        // requested before this refresh is dropped when it arrives.
        listGeneration++;
        // Disables load more on both adapters while the first page loads, so no loadMore() can run
        // with pageNo 1; the callbacks turn it back on.
        productAdapter.setEnableLoadMore(false);
        productTwoAdapter.setEnableLoadMore(false);
        // The classify flag is read from Hawk on every call; when it is set, category requests are
        // sent without the keyword.
        boolean is_classify = Hawk.get(Constants.IS_CLASSIFY, false);
        if (isSearch) {
            // Only search requests show the loading dialog, and only the search callbacks close
            // it.
            AKLoadingDialog.s(this);
            loadSearchProductData(true, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), sort, sort_field, word, is_coupon);
        } else {
            if (is_classify) {
                loadData(true, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, "", "", is_coupon, source_type);
            } else {
                loadData(true, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, "", is_coupon, source_type);
            }
        }

    }

    /**
     * Uses the same mode branches as refresh() but keeps listGeneration, so a refresh started
     * later makes this response stale. It sends the current pageNo, for example 2 after the first
     * page.
     */
    private void loadMore() {
        boolean is_classify = Hawk.get(Constants.IS_CLASSIFY, false);
        if (isSearch) {
            loadSearchProductData(false, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), sort, sort_field, word, is_coupon);
        } else {
            if (is_classify) {
                loadData(false, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, "", "", is_coupon, source_type);
            } else {
                loadData(false, token, uid, String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, "", is_coupon, source_type);
            }
        }
    }

    private void loadSearchProductData(boolean isRefresh, String token, String uid, String pno, String ps, String sort, String
            sort_field, String word, String is_coupon) {
        // Captured per request so the callbacks can tell whether a newer refresh replaced this
        // one.
        final int generation = listGeneration;

        NetWork.getApiService()
                .getSearchProductList(token, uid, pno, ps, sort, sort_field, word, is_coupon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductListBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        if (generation != listGeneration) return;
                        productAdapter.setEnableLoadMore(true);
                        productTwoAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        AKLoadingDialog.close();
                        T.s("网络错误");
                        // pageNo is still 1 only when no page has been delivered since the last
                        // refresh, so the failure shows the empty view; otherwise the visible
                        // adapter marks load more as failed.
                        if (pageNo == 1) {
                            set_empty();
                        } else if (changeLayout.isChecked()) {
                            productTwoAdapter.loadMoreFail();
                        } else {
                            productAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(ProductListBean bean) {
                        if (generation != listGeneration) return;
                        mSwipeRefreshLayout.setRefreshing(false);
                        productAdapter.setEnableLoadMore(true);
                        productTwoAdapter.setEnableLoadMore(true);
                        if (TextUtils.equals("1", bean.getCode())) {
                            // An empty first page shows the empty view. An empty later page goes
                            // to setData, where size 0 is below pageSize and loading more ends.
                            if (bean.getData().get_item() == null || bean.getData().get_item().size() == 0) {
                                if (pageNo == 1) {
                                    set_empty();
                                } else {
                                    setData(isRefresh, bean.getData().get_item());
                                }
                            } else {
                                setData(isRefresh, bean.getData().get_item());
                            }
                        } else {
                            // A code other than "1" only shows the server message; pageNo and the
                            // list stay unchanged.
                            T.s(bean.getMessage());
                        }
                        AKLoadingDialog.close();
                    }
                });
    }

    private void set_empty() {
        // Not clickable here, so tapping the empty view does not start a retry; onNetChange makes
        // it clickable again for the offline state.
        rlNoneNet.setClickable(false);
        rlNoneNet.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        img_empty.setImageDrawable(getResources().getDrawable(R.mipmap.icon_empty));
        tv2.setVisibility(View.GONE);
        tv1.setVisibility(View.GONE);
        tv1.setText("没有找到相关宝贝");
        txt_empty.setVisibility(View.GONE);
    }

    private void loadData(boolean isRefresh, String token, String uid, String pno, String ps, String cid,
                          String sort, String sort_field, String type, String searchWord, String extraSearchWord,
                          String coupon, String source_type) {
        final int generation = listGeneration;
        NetWork.getApiService()
                .getProductList(token, uid, pno, ps, cid, sort, sort_field, type, searchWord, extraSearchWord, coupon, source_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductListBean>(this) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        if (generation != listGeneration) return;
                        productAdapter.setEnableLoadMore(true);
                        productTwoAdapter.setEnableLoadMore(true);
                        // Only load-more failures are reported to an adapter; a failed refresh
                        // just stops the spinner and keeps the current rows.
                        if (!isRefresh) {
                            if (changeLayout.isChecked()) {
                                productTwoAdapter.loadMoreFail();
                            } else {
                                productAdapter.loadMoreFail();
                            }
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ProductListBean bean) {
                        if (generation != listGeneration) return;
                        mSwipeRefreshLayout.setRefreshing(false);
                        productAdapter.setEnableLoadMore(true);
                        productTwoAdapter.setEnableLoadMore(true);
                        if (TextUtils.equals("1", bean.getCode())) {
                            setData(isRefresh, bean.getData().get_item());
                        } else {
                            T.s(bean.getMessage());
                        }
                    }
                });

    }

    /**
     * Advances pageNo for every delivered page, even an empty one. A refresh replaces the visible
     * adapter's rows, and a load-more page appends to them. Example: a refresh with 20 rows sets
     * pageNo to 2 and calls loadMoreComplete; a later page of 7 rows is appended, sets pageNo to 3
     * and calls loadMoreEnd(false).
     */
    private void setData(boolean isRefresh, List data) {
        pageNo++;
        // A null list counts as zero rows, so it ends loading without being appended.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            if (changeLayout.isChecked()) {
                productTwoAdapter.setNewData(data);
            } else {
                productAdapter.setNewData(data);
            }
        } else {
            if (size > 0) {
                if (changeLayout.isChecked()) {
                    productTwoAdapter.addData(data);
                } else {
                    productAdapter.addData(data);
                }

            }
        }
        if (size < pageSize) {
            //第一页如果不够一页就不显示没有更多数据布局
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
        // Going offline shows the empty view as a clickable retry panel with the offline image and
        // red text, which onClick handles under rl_none_net.
        if (netState == NetworkUtils.NETWORK_NONE) {
            rlNoneNet.setClickable(true);
            mSwipeRefreshLayout.setVisibility(View.GONE);
            rlNoneNet.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            txt_empty.setVisibility(View.VISIBLE);
            img_empty.setImageDrawable(getResources().getDrawable(R.mipmap.icon_none_net));
            txt_empty.setBackgroundResource(R.drawable.shape_corn_red_white);
            txt_empty.setTextColor(Color.parseColor("#FF223B"));
            txt_empty.setText("重试");
        } else {
            // Coming back online only shows the list again; nothing is reloaded until the user
            // refreshes or taps retry.
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            rlNoneNet.setVisibility(View.GONE);
        }
    }

}
