/*
 * Lists the products of one category, read from the "cid" argument, as a paged pull-to-refresh
 * list. Above the list sits a header holding sort controls, a grid of subcategories and a layout
 * switch. The checkbox swaps between a two-column grid adapter (mAdapter) and a one-column adapter
 * (mHAdapter). Both adapters share the header view, pageNo and the load-more path, and setData()
 * writes only to the adapter the checkbox currently selects. Every sort change goes through
 * refresh(), which resets pageNo, advances listGeneration and reloads page 1, so loadData() drops
 * answers to requests started before it.
 */
package core.app.fragment;

import android.net.Uri;
import android.os.Bundle;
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

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.ProductSortPopupWindow;
import com.sydavan.qicaitaoke.ui.divider.IndexDividerGridItemDecoration;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.IndexClassifyGridAdapter;
import core.app.adapter.IndexHomeTodayAdapter;
import core.app.adapter.IndexHomeTodayHAdapter;
import core.app.crash.log.AKLog;
import core.app.entity.IndexClassifyItemBean;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IndexHomeClassifyFragment extends AKBaseFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance().
     */
    private static String PARAMSID = "cid";
    private static String PARAMS = "word";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private IndexHomeTodayAdapter mAdapter;
    private IndexHomeTodayHAdapter mHAdapter;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private IndexDividerGridItemDecoration indexDividerGridItemDecoration;

    private LinearLayout llDiscount, llSynthesize, llSale;
    private ImageView imgSynthesize, imgDiscount, imgSale;

    private RecyclerView classifyRecyclerView;
    private IndexClassifyGridAdapter classifyGridAdapter;
    private CheckBox checkBox;

    /**
     * Direction toggles for the price and sales headers. True means the next tap sorts ascending
     * and shows the up arrow; false means it sorts descending.
     */
    private boolean change = true;
    private boolean saleChange = true;
    /**
     * Current sort order and field, sent with every product request. onClick and the sort popup
     * change them and then call refresh().
     */
    public String sort = "asc";
    public String sort_field = "neutral";
    public String c_id;//分类id

    private String type = "1";//搜索商品类型
    private String word = "";//搜索关键字
    private String is_coupon = "";//是否优惠券
    public String source_type;//是否渠道商品
    private String token;
    private String uid;
    /**
     * Rows per request; a page shorter than this ends paging. pageNo is the next page to ask for.
     */
    private int pageSize = 6;
    private int pageNo = 1;
    /**
     * Advanced by refresh(); list responses from an earlier value are dropped.
     */
    private int listGeneration;
    private ProductSortPopupWindow sortPopupWindow;

    /**
     * Stores the keyword under "word" and the category id under "cid" in the arguments bundle.
     */
    public static IndexHomeClassifyFragment newInstance(String params, String id) {
        IndexHomeClassifyFragment fragment = new IndexHomeClassifyFragment();
        Bundle args = new Bundle();
        args.putString(PARAMS, params);
        args.putString(PARAMSID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_index_home_man_layout);
        if (getArguments() != null) {
            c_id = getArguments().getString(PARAMSID);
        }
        // c_id must be read before refresh() and loadHead() send it. refresh() runs before
        // loadHead() because it loads token and uid from Hawk, and loadHead() sends them without
        // reading them itself.
        initView();
        setUpView();
        // The loading dialog opened here is closed by the first product response or error that
        // loadData() does not drop.
        AKLoadingDialog.s(getContext());
        refresh();
        loadHead();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.index_home_man_swipe_refresh);
        mRecyclerView = (RecyclerView) $(R.id.index_home_man_recycler_view);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
    }

    private void setUpView() {
        mAdapter = new IndexHomeTodayAdapter();
        mHAdapter = new IndexHomeTodayHAdapter();
        // The header is built once and starts attached to the grid adapter, matching the grid
        // layout set below.
        View headView = getHeaderView();
        mAdapter.addHeaderView(headView);
        indexDividerGridItemDecoration = new IndexDividerGridItemDecoration(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.divider));
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(indexDividerGridItemDecoration);
        mRecyclerView.setAdapter(mAdapter);
        // Both adapters register load-more on the same RecyclerView and both lead to
        // loadData(false), so paging continues whichever layout is shown.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mHAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mAdapter.openLoadAnimation(1);
        mHAdapter.openLoadAnimation(1);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private View getHeaderView() {
        // Inflated without a parent, so the same view can be moved between the two adapters'
        // header slots.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.index_home_classify_header_layout, null);
        llDiscount = (LinearLayout) headerView.findViewById(R.id.ll_discount);
        llSynthesize = (LinearLayout) headerView.findViewById(R.id.ll_synthesize);
        llSale = (LinearLayout) headerView.findViewById(R.id.ll_sale);
        imgSynthesize = (ImageView) headerView.findViewById(R.id.img_synthesize);
        imgDiscount = (ImageView) headerView.findViewById(R.id.img_discount);
        imgSale = (ImageView) headerView.findViewById(R.id.img_sale);
        checkBox = (CheckBox) headerView.findViewById(R.id.change_layout);
        classifyRecyclerView = (RecyclerView) headerView.findViewById(R.id.head_classify_recycler_view);
        classifyRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        classifyGridAdapter = new IndexClassifyGridAdapter();
        classifyRecyclerView.setAdapter(classifyGridAdapter);

        classifyGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Each subcategory carries a URL that is routed with ARouter. Any exception
                    // while reading the item or routing is only logged, and the tap is ignored.
                    IndexClassifyItemBean.DataBean.ItemBean itemBean = (IndexClassifyItemBean.DataBean.ItemBean) adapter.getItem(position);
                    ARouter.getInstance().build(Uri.parse(itemBean.getUrl())).navigation();
                } catch (Exception e) {
                    AKLog.e(e.getMessage());
                }

            }
        });

        llSale.setOnClickListener(this);
        llSynthesize.setOnClickListener(this);
        llDiscount.setOnClickListener(this);
        // Switching layouts first detaches the header from its current adapter, since a view can
        // have only one parent. It then moves the header, the divider and the rows to the other
        // adapter. Checked means the one-column list; unchecked restores the two-column grid with
        // its dividers.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
                if (b) {
                    mRecyclerView.
                            removeItemDecoration(indexDividerGridItemDecoration);
                    mRecyclerView.setLayoutManager(linearLayoutManager);
                    mHAdapter.addHeaderView(headerView);
                    // Each adapter starts from the rows the other holds, so switching layouts
                    // does not reload.
                    mHAdapter.setNewData(mAdapter.getData());
                    mRecyclerView.setAdapter(mHAdapter);
                } else {
                    mRecyclerView.addItemDecoration(indexDividerGridItemDecoration);
                    mRecyclerView.setLayoutManager(gridLayoutManager);
                    mAdapter.addHeaderView(headerView);
                    mAdapter.setNewData(mHAdapter.getData());
                    mRecyclerView.setAdapter(mAdapter);
                }
            }
        });

        return headerView;
    }

    @Override
    public void onClick(View view) {
        // The price and sales headers each flip their own direction flag, so taps on one header
        // alternate between ascending and descending. Starting from change = true, the first price
        // tap sorts by Price ascending with the up arrow, and the second sorts by Price descending
        // with the down arrow. A tap on one header resets the other icons but not the other
        // header's flag.
        switch (view.getId()) {
            case R.id.ll_discount:
                imgSynthesize.setImageResource(R.mipmap.icon_z_default);
                imgSale.setImageResource(R.mipmap.icon_a_default);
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
                // The combined option resets both direction flags, so the next price or sales tap
                // starts ascending again, and it lets the popup pick the sort.
                change = true;
                saleChange = true;
                imgSynthesize.setImageResource(R.mipmap.icon_z_select);
                imgSale.setImageResource(R.mipmap.icon_a_default);
                imgDiscount.setImageResource(R.mipmap.icon_a_default);

                // The popup is created once and reused. Its listener is set again on each tap,
                // replacing the previous one.
                if (sortPopupWindow == null) {
                    sortPopupWindow = new ProductSortPopupWindow(getActivity());
                }
                sortPopupWindow.showPopupWindow(llSynthesize);
                sortPopupWindow.setOnSortItemClickListener(new ProductSortPopupWindow.OnSortItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Popup rows map to: 0 neutral ascending, 1 Quan_price descending, 2
                        // Quan_price ascending, 3 Commission_jihua descending. Any other position
                        // keeps the current sort but still reloads.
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
                    }
                });

                break;

        }
    }


    /**
     * Credentials are reread on every refresh and reused by later load-more calls. Advancing
     * listGeneration makes loadData() ignore any page still in flight. Load-more stays off on both
     * adapters until the new first page or its error arrives.
     */
    private void refresh() {
        token = Hawk.get("user_token", "");
        uid = Hawk.get("user_id", "");
        pageNo = 1;
        listGeneration++;
        mAdapter.setEnableLoadMore(false);
        mHAdapter.setEnableLoadMore(false);
        loadData(true);
    }

    //首次加载
    private void loadHead() {
        // Loads the subcategory grid once. Errors and codes other than "1" leave the grid as it
        // was.
        NetWork.getApiService().getClassify(token, uid, c_id).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<IndexClassifyItemBean>(getContext()) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable throwable) {
            }

            @Override
            public void onNext(IndexClassifyItemBean brandBean) {
                if (TextUtils.equals("1", brandBean.getCode())) {
                    classifyGridAdapter.setNewData(brandBean.getData().get_item());
                }
            }
        });

    }


    private void loadMore() {
        loadData(false);
    }

    private void loadData(final boolean isRefresh) {
        // Captured for each request and compared in both callbacks. Example: page 3 is loading at
        // generation 1 when the user picks a new sort. refresh() raises listGeneration to 2, so
        // page 3's answer is dropped instead of being appended to the reloaded list.
        final int generation = listGeneration;
        NetWork.getApiService().getProductList(token, uid, String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, "", is_coupon, source_type).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ProductListBean>(getContext()) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable throwable) {
                // A failed refresh only stops the spinner and the dialog. A failed page marks
                // load-more as failed on whichever adapter the checkbox makes visible, and it
                // leaves pageNo unchanged so the same page is asked for again.
                if (generation != listGeneration) {
                    return;
                }
                mAdapter.setEnableLoadMore(true);
                mHAdapter.setEnableLoadMore(true);
                if (!isRefresh) {
                    if (checkBox.isChecked()) {
                        mHAdapter.loadMoreFail();
                    } else {
                        mAdapter.loadMoreFail();
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                AKLoadingDialog.close();
            }

            @Override
            public void onNext(ProductListBean productListBean) {
                if (generation != listGeneration) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
                mHAdapter.setEnableLoadMore(true);
                AKLoadingDialog.close();
                // A code other than "1" shows the server's message. On a refresh the current rows
                // stay; on a page load the visible adapter's load-more is marked as failed.
                if (TextUtils.equals("1", productListBean.getCode())) {
                    setData(isRefresh, productListBean.getData().get_item());
                } else {
                    T.s(productListBean.getMessage());
                    if (!isRefresh) {
                        if (checkBox.isChecked()) {
                            mHAdapter.loadMoreFail();
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                }
            }
        });
    }

    /**
     * Advances pageNo for every accepted response and routes rows to the adapter the checkbox
     * selects. Example with pageSize 6: a first page of 6 replaces the rows, pageNo becomes 2 and
     * loadMoreComplete() keeps paging. A next page of 4 is appended and loadMoreEnd(false) stops
     * it. A null list counts as 0 rows and is still passed to setNewData on refresh.
     */
    private void setData(boolean isRefresh, List list) {
        pageNo++;
        final int size = list == null ? 0 : list.size();
        if (isRefresh) {
            if (checkBox.isChecked()) {
                mHAdapter.setNewData(list);
            } else {
                mAdapter.setNewData(list);
            }
        } else {
            if (size > 0) {
                if (checkBox.isChecked()) {
                    mHAdapter.addData(list);
                } else {
                    mAdapter.addData(list);
                }
            }
        }
        if (size < pageSize) {
            if (checkBox.isChecked()) {
                mHAdapter.loadMoreEnd(isRefresh);
            } else {
                mAdapter.loadMoreEnd(isRefresh);
            }
        } else {
            if (checkBox.isChecked()) {
                mHAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreComplete();
            }
        }
    }

}
