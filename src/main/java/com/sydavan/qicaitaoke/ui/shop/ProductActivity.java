/*
 * Shows a paged, sortable product list in a pull-to-refresh RecyclerView, as a two-column grid or
 * a single-column list, either for a category or for a keyword search. onCreate injects route
 * extras, then initView reads login and search state from Hawk, lets dealRouterData apply the
 * route parameters, creates the presenter and starts an automatic refresh. Refresh, load-more, the
 * sort tabs, the coupon switch and the search box all change shared fields (pageNo, sort,
 * sort_field, word, is_coupon) before calling presenter.start() or autoRefresh. setPresenter
 * builds the request from those fields, and results return through updateUI or loadFail, which
 * close whichever refresh indicator is pending.
 */
package com.sydavan.qicaitaoke.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.sydavan.qicaitaoke.adapter.ProductAdapter;
import com.sydavan.qicaitaoke.adapter.ProductTwoAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.ProductListContract;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.mvp.presenter.ProductListPresenter;
import com.sydavan.qicaitaoke.ui.dialog.ProductSortPopupWindow;
import com.sydavan.qicaitaoke.ui.divider.DividerGridItemDecoration;
import com.sydavan.qicaitaoke.ui.view.switchbutton.FSwitchButton;
import com.sydavan.qicaitaoke.ui.view.switchbutton.SwitchButton;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import core.app.crash.log.AKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：显示商品列表
 */
public class ProductActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, ProductListContract.View {

    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private CheckBox changeLayout;
    private RelativeLayout topLayout;
    private LinearLayout llDiscount;
    private LinearLayout llSynthesize;
    private LinearLayout llSale;
    private ImageView imgSynthesize;
    private ImageView imgDiscount;
    private ImageView imgSale;
    /**
     * Extra key used by jump and initView; it equals the injected cid parameter name, so the value
     * jump passes also lands in cid during injection.
     */
    private static String IDTag = "cid";
    private ImageView back;
    private TextView title;
    private RelativeLayout rlNoneNet;

    private View viewSearch;
    private ImageView searchBack;//搜索返回

    /**
     * Price sort direction: when true, the next price tap sorts ascending. The layout toggle
     * follows its own checked state.
     */
    private boolean change = true;
    /**
     * Direction toggle for the sales sort, working like change; the synthesize tab resets both
     * toggles to true.
     */
    private boolean saleChange = true;
    private LoginBean loginBean;
    /**
     * Page number sent with each request, starting at 1; when it is 1, updateUI replaces the list
     * instead of appending to it.
     */
    private int pageNo = 1;
    @Autowired
    public String viewtype;
    @Autowired
    public String cid;
    @Autowired
    public String sort_field = "neutral";   //neutral 综合排序
    /**
     * Category id actually sent; initView first reads it from the jump extra, then dealRouterData
     * overrides it with a non-empty routed cid.
     */
    public String c_id;
    /**
     * Sent as the page size; the paging checks in onLoadMore use the literal 20 rather than
     * reading this field.
     */
    private int pageSize = 20;
    /**
     * Not reassigned in this class; passed unchanged to getProductList.
     */
    private String type = "1";
    @Autowired
    public String sort="asc"; //asc 升序 desc降序
    @Autowired
    public String ctitle;
    /**
     * Keyword sent with requests: the search text in search mode, otherwise the stored
     * WORD_ACTIVITY value, which also serves as the title.
     */
    private String word = "";
    @Autowired
    public String q;
    @Autowired
    public String sourcetype;
    /**
     * Source type for category requests: the routed sourcetype or "classify"; dealRouterData
     * leaves it unset on a search route, whose request does not take it.
     */
    public String source_type;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private DividerGridItemDecoration dividerGridItemDecoration;
    private ProductAdapter productAdapter;
    private ProductTwoAdapter productTwoAdapter;
    private ProductListPresenter productListPresenter;
    /**
     * Items currently shown; both adapters receive it and the item click handlers index into it by
     * adapter position.
     */
    private List<ProductListBean.DataBean.ItemBean> dataList;
    private RelativeLayout rlShowTicket;
    private FSwitchButton fSwitchButton;

    private ProductSortPopupWindow sortPopupWindow;
    //搜索
    private EditText edtSearch;
    /**
     * Picks the search request and the coupon display; read from Hawk SEARCH in initView and
     * forced to true when a q route parameter exists.
     */
    private boolean isSearch;
    private String is_coupon = "";//是否有券，开关打开为"1"，关闭为"0"

    /**
     * isRefresh and isLoadMore record which indicator started a load, so updateUI and loadFail
     * close only that one.
     */
    private boolean isRefresh;
    private boolean isLoadMore;

    /**
     * Last response; onLoadMore reads its count and page to decide whether another page exists,
     * and changeLayout re-feeds the adapters only once it is set.
     */
    private ProductListBean productListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // Injection must come before initView, because dealRouterData inside it reads the injected
        // fields.
        ARouter.getInstance().inject(this);
        initView();
        addListener();
    }

    /**
     * 处理路由传入的参数
     */
    private void dealRouterData() {
        // An empty q means a category route: set the title, defaults, layout, source type and
        // category; otherwise the screen switches to search mode with q as the keyword.
        if (TextUtils.isEmpty(q)) {
            if (!TextUtils.isEmpty(ctitle)) {
                title.setText(ctitle);//设置一下
            }
            // Injection leaves these null when the extra is absent, so the defaults are restored
            // here.
            if (TextUtils.isEmpty(sort_field)) {
                sort_field = "neutral";
            }
            if (TextUtils.isEmpty(sort)) {
                sort = "asc";
            }
            /**
             * 得到视图类型进行转换
             */
            if (!TextUtils.isEmpty(viewtype)) {
                // viewtype "1" keeps the grid; "2" checks the toggle and shows the single-column
                // list; any other value leaves the layout unchanged.
                if (TextUtils.equals("1", viewtype)) {
                    changeLayout(false);
                } else if (TextUtils.equals("2", viewtype)) {
                    // Checking the box first matters because updateUI reads isChecked to pick
                    // which adapter receives data.
                    changeLayout.setChecked(true);
                    changeLayout(true);
                }
            }
            if (TextUtils.isEmpty(sourcetype)) {
                source_type = "classify";
            } else {
                source_type = sourcetype;
            }
            if (!TextUtils.isEmpty(cid)) {
                c_id = cid;
            }
        } else {
            // Overrides the Hawk SEARCH flag read earlier in initView, so setPresenter uses the
            // search request.
            isSearch = true;
            viewSearch.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            if (!TextUtils.isEmpty(q)) {
                word = q;
            }
        }
    }

    /**
     * 清除掉
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the Hawk keys this screen reads in initView and setPresenter, so the next opening
        // does not inherit search or classify mode.
        Hawk.put(Constants.WORD, "");
        Hawk.put(Constants.WORD_ACTIVITY, "");
        Hawk.put(Constants.SEARCH, false);
        Hawk.put(Constants.IS_CLASSIFY, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    //初始化View
    private void initView() {
        recyclerView = findViewById(R.id.product_recycler_view);
        mSmartRefreshLayout = findViewById(R.id.product_refresh_layout);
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

        immersionBar.statusBarView(R.id.top_view).statusBarDarkFont(true, 0.2f).init();
        productAdapter = new ProductAdapter(false);//false 不显示优惠卷
        productTwoAdapter = new ProductTwoAdapter(false);//false 不显示优惠卷
        gridLayoutManager = new GridLayoutManager(this, 2);//每一行2个item
        linearLayoutManager = new LinearLayoutManager(this);
        dividerGridItemDecoration = new DividerGridItemDecoration(this);//网格样式的RecyclerView分隔项
        // Grid is the starting layout, matching the unchecked toggle.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(dividerGridItemDecoration);

        recyclerView.setAdapter(productAdapter);
        title.setText("商品");
        // Read straight from the extra; dealRouterData may replace it with the injected cid.
        c_id = getIntent().getStringExtra(IDTag);
        // Null when not logged in, in which case setPresenter sends an empty token and user id.
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        word = Hawk.get(Constants.WORD_ACTIVITY, "");
        isSearch = Hawk.get(Constants.SEARCH, false);

        /**
         * 搜索
         */
        if (!isSearch) {
            // Outside search mode the stored word replaces the default title set above, even when
            // it is empty; dealRouterData may then replace it with ctitle.
            title.setText(word);
            viewSearch.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
        } else {
            viewSearch.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            edtSearch.setText(word);
            edtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            edtSearch.setSelection(word.length());//让光标在搜索的后面
        }

        // Runs after the Hawk reads so a q route parameter can override isSearch and word.
        dealRouterData();
        // Created before the first refresh; until it exists, onRefresh and onLoadMore only close
        // their indicator.
        productListPresenter = new ProductListPresenter(this, this);
        //刷新，显示进度条，去跑数据
        mSmartRefreshLayout.autoRefresh(0);
    }

    /**
     * 切换布局
     */
    private void changeLayout(boolean change) {
        // true switches to the single-column list adapter, false to the grid; both re-show the
        // current dataList once a response has arrived.
        recyclerView.removeAllViews();
        if (change) {
            // The grid divider is not used for the single-column list.
            recyclerView.removeItemDecoration(dividerGridItemDecoration);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(productTwoAdapter);
            if (isSearch) {
                productTwoAdapter.isShowTicket(true);
            } else {
                productTwoAdapter.isShowTicket(false);
            }
            // Before the first response dataList is still null, so the adapter is left empty.
            if (productListBean != null) {
                productTwoAdapter.setChange(dataList);
            }
        } else {
            recyclerView.setLayoutManager(gridLayoutManager);
            // Removing before adding keeps exactly one decoration when returning to the grid after
            // several switches.
            recyclerView.removeItemDecoration(dividerGridItemDecoration);
            recyclerView.addItemDecoration(dividerGridItemDecoration);
            recyclerView.setAdapter(productAdapter);
            if (isSearch) {
                productAdapter.isShowTicket(true);
            } else {
                productAdapter.isShowTicket(false);
            }
            if (productListBean != null) {
                productAdapter.setChange(dataList);
            }
        }
    }

    //点击事件
    private void addListener() {
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        llSale.setOnClickListener(this);
        llSynthesize.setOnClickListener(this);
        llDiscount.setOnClickListener(this);
        back.setOnClickListener(this);
        rlNoneNet.setOnClickListener(this);

        searchBack.setOnClickListener(this);

        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled when its click listener runs, so checked means
                // the single-column list.
                changeLayout(changeLayout.isChecked());
            }
        });
        productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes dataList, the same list both adapters were given in updateUI.
                ProductNewDetailActivity.jump(ProductActivity.this, dataList.get(position).getGoodsID());
            }

        });
        productAdapter.setOnItemImgClickListener(new ProductAdapter.OnItemImgClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductNewDetailActivity.jump(ProductActivity.this, dataList.get(position).getGoodsID());
            }

        });
        productTwoAdapter.setOnItemClickListener(new ProductTwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductNewDetailActivity.jump(ProductActivity.this, dataList.get(position).getGoodsID());
            }

        });

        productTwoAdapter.setOnItemImgClickListener(new ProductTwoAdapter.OnItemImgClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductNewDetailActivity.jump(ProductActivity.this, dataList.get(position).getGoodsID());
            }
        });
        /**
         * 显示搜索后果
         */
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action or an Enter key event; event is null when the
                // action comes from the IME.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = ((InputMethodManager) edtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // Empty input is consumed without a request, so the previous results stay.
                    if (!TextUtils.isEmpty(edtSearch.getText().toString())) {
                        word = edtSearch.getText().toString();
                        // Clearing the shared list before reloading makes the old results
                        // disappear while the new ones load.
                        if (dataList != null) {
                            dataList.clear();
                            productAdapter.notifyDataSetChanged();
                            productTwoAdapter.notifyDataSetChanged();
                        }
                        // autoRefresh goes through onRefresh, which resets pageNo to 1 and sets
                        // isRefresh.
                        mSmartRefreshLayout.autoRefresh();
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });
        fSwitchButton.setOnCheckedChangeCallback(new SwitchButton.OnCheckedChangeCallback() {
            @Override
            public void onCheckedChanged(boolean checked, SwitchButton view) {
                if (checked) {
                    // is_coupon stays an empty string, meaning no coupon filter, until the switch
                    // is first toggled; afterwards it is "1" or "0".
                    is_coupon = "1";
                } else {
                    is_coupon = "0";
                }
                AKLog.e("is_coupon = " + is_coupon);
                if (dataList != null) {
                    dataList.clear();
                    productAdapter.notifyDataSetChanged();
                    productTwoAdapter.notifyDataSetChanged();
                }
                mSmartRefreshLayout.autoRefresh();
            }
        });
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Set before the call so updateUI or loadFail closes the refresh indicator.
        isRefresh = true;
        if (productListPresenter != null) {
            // Page 1 makes updateUI replace the list rather than append to it.
            pageNo = 1;
            refreshLayout.setNoMoreData(false);//保证不是最后一页，这样才可以再次加载更多数据
            productListPresenter.start();
        } else {
            // Without a presenter there is nothing to load, so the indicator closes after one
            // second.
            refreshLayout.finishRefresh(1000);
            isRefresh = false;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        if (productListPresenter != null && productListBean != null) {
            // Works out whether the total count has more pages of 20. With count 60, remainder 0,
            // there are 3 pages: pageNo 2 loads the next page, pageNo 3 stops. With count 45,
            // remainder 5: pageNo 2 satisfies 2 <= 2 and loads page 3, pageNo 3 stops.
            int remainder = productListBean.getData().getCount() % 20;
            if (remainder == 0) {
                if (pageNo < (productListBean.getData().getCount() - remainder) / 20) {
                    // The next page comes from the page string the server returned plus one;
                    // Integer.parseInt throws NumberFormatException if that string is not numeric.
                    pageNo = Integer.parseInt(productListBean.getData().getPage()) + 1;
                    productListPresenter.start();
                } else {
                    // finishLoadMore(delay, success, noMoreData) marks the list as complete so the
                    // footer stops offering more.
                    refreshLayout.finishLoadMore(1000, true, true);
                }
            } else if (remainder > 0 && pageNo <= (productListBean.getData().getCount() - remainder) / 20) {//这里要注意带=号，因为最后一页肯定要请求
                pageNo = Integer.parseInt(productListBean.getData().getPage()) + 1;
                productListPresenter.start();
            } else {
                refreshLayout.finishLoadMore(1000, true, true);
            }
        } else if (productListPresenter != null) {
            // No response has arrived yet, so the current page is requested again.
            productListPresenter.start();
        } else {
            mSmartRefreshLayout.finishLoadMore(1000);
            isLoadMore = false;
        }
    }


    /**
     * 启动跳转
     */
    public static void jump(Context context, String cid) {
        // Only the category id is passed; the other route fields stay null and dealRouterData
        // fills in the sort defaults.
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(IDTag, cid);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Reset on every click, including back and retry, so each sort change restarts at page 1
        // and updateUI replaces the list.
        pageNo = 1;
        switch (v.getId()) {
            case R.id.common_left_title:
                this.finish();
                break;
            case R.id.search_left_title:
                this.finish();
                break;
            case R.id.ll_discount:
                // Price sorting resets the other two icons, and the up or down icon shows the
                // direction just chosen.
                imgSynthesize.setImageResource(R.mipmap.icon_z_default);
                imgSale.setImageResource(R.mipmap.icon_a_default);
                if (change) {
                    imgDiscount.setImageResource(R.mipmap.icon_top);
                    change = false;
                    sort = "asc";       // desc 降序    asc 升序
                } else {
                    imgDiscount.setImageResource(R.mipmap.icon_bottom);
                    change = true;
                    sort = "desc";       // desc 降序    asc 升序
                }
                sort_field = "Price";
                if (dataList != null) {
                    dataList.clear();
                    productAdapter.notifyDataSetChanged();
                    productTwoAdapter.notifyDataSetChanged();
                }
                // Calls the presenter directly rather than autoRefresh, so no refresh indicator
                // runs and isRefresh stays false.
                productListPresenter.start();
                break;
            case R.id.ll_sale:
                imgSynthesize.setImageResource(R.mipmap.icon_z_default);
                imgDiscount.setImageResource(R.mipmap.icon_a_default);


                // Each tap flips the sales direction: the first tap sorts ascending with the up
                // icon, the next descending with the down icon.
                if (saleChange) {
                    imgSale.setImageResource(R.mipmap.icon_top);
                    saleChange = false;
                    sort = "asc";       // desc 降序    asc 升序
                } else {
                    imgSale.setImageResource(R.mipmap.icon_bottom);
                    saleChange = true;
                    sort = "desc";       // desc 降序    asc 升序
                }
                sort_field = "Sales_num";
                if (dataList != null) {
                    dataList.clear();
                    productAdapter.notifyDataSetChanged();
                    productTwoAdapter.notifyDataSetChanged();
                }
                productListPresenter.start();
                break;
            case R.id.ll_synthesize:
                // Resets both toggles so the next price or sales tap starts ascending again.
                change = true;
                saleChange = true;
                imgSynthesize.setImageResource(R.mipmap.icon_z_select);
                imgSale.setImageResource(R.mipmap.icon_a_default);
                imgDiscount.setImageResource(R.mipmap.icon_a_default);
                // The popup is built on the first tap and reused after that, while its listener is
                // set again on every tap.
                if (sortPopupWindow == null) {
                    sortPopupWindow = new ProductSortPopupWindow(this);
                }
                sortPopupWindow.showPopupWindow(llSynthesize);
                sortPopupWindow.setOnSortItemClickListener(new ProductSortPopupWindow.OnSortItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 is the neutral order ascending, 1 and 2 are Quan_price
                        // descending and ascending, 3 is Commission_jihua descending; any other
                        // position keeps the current sort but still reloads.
                        if (position == 0) {
                            sort = "asc";       // desc 降序    asc 升序
                            sort_field = "neutral";
                        } else if (position == 1) {
                            sort = "desc";       // desc 降序    asc 升序
                            sort_field = "Quan_price";
                        } else if (position == 2) {
                            sort = "asc";       // desc 降序    asc 升序
                            sort_field = "Quan_price";
                        } else if (position == 3) {
                            sort = "desc";       // desc 降序    asc 升序
                            sort_field = "Commission_jihua";
                        }
                        if (dataList != null) {
                            dataList.clear();
                            productAdapter.notifyDataSetChanged();
                            productTwoAdapter.notifyDataSetChanged();
                        }
                        productListPresenter.start();
                    }
                });
                break;
            case R.id.rl_none_net:
                // Retry only reloads when connected; otherwise the panel stays and a toast is
                // shown.
                if (isNetConnect()) {
                    mSmartRefreshLayout.setVisibility(View.VISIBLE);
                    rlNoneNet.setVisibility(View.GONE);
                    //刷新，显示进度条，去跑数据
                    mSmartRefreshLayout.autoRefresh();
                } else {
                    Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    @Override
    public void setPresenter(ProductListContract.Presenter presenter) {
        // In classify mode the keyword is sent empty; otherwise word, which may be the stored
        // title, is sent as the keyword. Search mode uses the search request, which takes no
        // category, type or source type.
        boolean isClassify = Hawk.get(Constants.IS_CLASSIFY,false);
        if (loginBean != null) {
            if (!isSearch) {
                if (isClassify) {
                    presenter.getProductList(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, "", "", is_coupon, source_type);
                } else {
                    presenter.getProductList(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, "", is_coupon, source_type);
                }
            } else {
                presenter.getSearchProductList(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo), String.valueOf(pageSize), sort, sort_field, word, is_coupon);
            }
        } else {
            // Logged out, the same three requests are made with an empty token and user id.
            if (!isSearch) {
                if (isClassify){
                    presenter.getProductList("", "", String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, "", "", is_coupon, source_type);
                } else {
                    presenter.getProductList("", "", String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, "", is_coupon, source_type);
                }
            } else {
                presenter.getSearchProductList("", "", String.valueOf(pageNo), String.valueOf(pageSize), sort, sort_field, word, is_coupon);
            }
        }
    }

    @Override
    public void updateUI(Object obj) {
        // Both flags are checked, so whichever indicator started this load is closed.
        if (isRefresh) {
            mSmartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            mSmartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        if (obj instanceof ProductListBean) {
            productListBean = (ProductListBean) obj;
            if (dataList == null){
                dataList = new ArrayList<>();
            }
            // Page 1 assigns the response's own item list, so later pages append into that same
            // list object.
            if (pageNo == 1) {
                dataList = ((ProductListBean) obj).getData().get_item();
            } else {
                // Inserting at dataList.size() appends the new page after the items already shown.
                dataList.addAll(dataList.size(), ((ProductListBean) obj).getData().get_item());
            }
            // A checked toggle means the single-column list, so only the visible adapter is fed.
            if (changeLayout.isChecked()) {
                if (isSearch){
                    productTwoAdapter.isShowTicket(true);
                } else {
                    productTwoAdapter.isShowTicket(false);
                }
                productTwoAdapter.setChange(dataList);
            } else {
                if (isSearch) {
                    productAdapter.isShowTicket(true);
                } else {
                    productAdapter.isShowTicket(false);
                }
                productAdapter.setChange(dataList);
            }
        }
    }

    @Override
    public void loadFail(String message) {
        if (isRefresh) {
            mSmartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            mSmartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        // The current list stays as it was; only the message is shown.
        Toast.makeText(ProductActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetChange(int netState) {
        super.onNetChange(netState);
        // With no network the list is hidden behind the retry panel; tapping it in onClick reloads
        // once a connection is back.
        if (netState == NetworkUtils.NETWORK_NONE) {
            mSmartRefreshLayout.setVisibility(View.GONE);
            rlNoneNet.setVisibility(View.VISIBLE);
        } else {
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
            rlNoneNet.setVisibility(View.GONE);
        }
    }
}
