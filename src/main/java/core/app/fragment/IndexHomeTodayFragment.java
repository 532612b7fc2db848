/*
 * Shows the home "today" page: a two-column product list under a header with a banner, a
 * recommended-goods strip, an activity image and a switching message line. refresh resets paging,
 * bumps listGeneration and re-reads credentials. It then loads the first product page through
 * loadData, and the header data and messages through loadHeadData. Load-more asks for further
 * pages through loadData, and setData advances pageNo after each accepted page. The chosen item
 * layout is stored in Hawk: it is read whenever items are built and flipped by the header toggle.
 * Login changes arriving over EventBus trigger a refresh.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexV2Bean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.divider.IndexDividerGridItemDecoration;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;
import com.sydavan.qicaitaoke.ui.view.AutoScrollViewPager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.IndexBannerPagerAdapter;
import core.app.adapter.IndexHomeTodayMoreAdapter;
import core.app.adapter.IndexHomeTodayMultipleAdapter;
import core.app.crash.log.AKLog;
import core.app.entity.IndexHomeTodayMultipleItem;
import core.app.entity.IndexMsgBean;
import core.app.event.LoginStatusEvent;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;
import core.app.widget.TextSwitcherView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IndexHomeTodayFragment extends AKBaseFragment{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private IndexHomeTodayMoreAdapter mMoreAdapter;
    private AutoScrollViewPager header_vp;
    private ImageView header_iv;
    private View header_ll_goods_title;
    private RecyclerView header_recyclerview;
    private View header_ll_layout;
    private ImageView change_layout_icon;
    private TextView change_layout_title;
    private IndexHomeTodayMultipleAdapter multipleAdapter;
    /**
     * Items asked for per page. A reply with fewer items than this ends load-more in setData.
     */
    private int pageSize = 6;
    /**
     * Next page to request. refresh resets it to 1 and setData advances it, so after a refresh and
     * one accepted page the next load-more asks for page 2.
     */
    private int pageNo = 1;
    /**
     * Advanced by refresh(); list responses from an earlier value are dropped.
     */
    private int listGeneration;
    /**
     * These filter values are sent unchanged with every product request; nothing in this class
     * changes them.
     */
    private String c_id = "";
    private String sort_field = "neutral";
    private String type = "1";
    private String sort = "desc";
    private String word = "";
    private String source_type = "index";
    private IndexBannerPagerAdapter vpBannerAdapter;
    private LinearLayoutManager linearLayoutManager;
    private TextView txtTitle;
    private TextView txtDesc;
    private ImageView imgIcon;
    /**
     * More-link from the header reply. While it is empty, clicking the goods title does nothing.
     */
    private String link;
    private TextSwitcherView upDownTextView;
    /**
     * Link of the first activity item. It is kept from an earlier reply when a later one has no
     * activity items.
     */
    private String activityLink;
    /**
     * Read from Hawk at each refresh and reused by load-more and header requests until the next
     * refresh.
     */
    private String token;
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so login events arrive for the whole
        // fragment lifetime, even before the lazy view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview_swipelayout);
        initView();
        setupView();
        // The header reply closes this dialog, whether it succeeds or fails.
        AKLoadingDialog.s(getContext());
        refresh();
    }

    private View getHeaderView(){
        // Created here because both the header's horizontal list and loadHeadData use it.
        mMoreAdapter = new IndexHomeTodayMoreAdapter();
        // The recycler's parent supplies layout params, so initView must have run first. Passing
        // false leaves attaching to the adapter's header.
        View headView = getLayoutInflater().inflate(R.layout.layout_index_home_today_header, (ViewGroup) mRecyclerView.getParent(), false);
        header_vp = headView.findViewById(R.id.header_vp);
        header_iv = headView.findViewById(R.id.header_iv);
        header_ll_goods_title = headView.findViewById(R.id.header_ll_goods_title);
        header_recyclerview = headView.findViewById(R.id.header_recyclerview);
        header_ll_layout = headView.findViewById(R.id.header_ll_layout);
        change_layout_icon = headView.findViewById(R.id.change_layout_icon);
        change_layout_title = headView.findViewById(R.id.change_layout_title);

        txtTitle = headView.findViewById(R.id.txt_title_99);
        txtDesc = headView.findViewById(R.id.txt_desc);
        imgIcon = headView.findViewById(R.id.img_99);
        upDownTextView = headView.findViewById(R.id.up_down_text_view);
        // The switch offers the other layout: the layout XML shows the offer for the default ITEM_TWO.
        if (IndexHomeTodayMultipleItem.ITEM_ONE == getMultipleItemType()) {
            change_layout_title.setText("大图");
            change_layout_icon.setImageResource(R.mipmap.icon_v_layout);
        }

        vpBannerAdapter = new IndexBannerPagerAdapter(header_vp);
        header_vp.setAdapter(vpBannerAdapter);

        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        header_recyclerview.setLayoutManager(linearLayoutManager);
        header_recyclerview.setAdapter(mMoreAdapter);


        // Auto-scroll starts before any banner data exists; the banner adapter is filled later by
        // loadHeadData.
        header_vp.startAutoScroll();

        header_ll_layout.setOnClickListener(view->{
            // Flips the stored item type between ITEM_TWO and ITEM_ONE. It is kept in Hawk so the choice
            // survives restarts, and changeLayout re-types items already loaded.
            if(IndexHomeTodayMultipleItem.ITEM_TWO == getMultipleItemType()){
                change_layout_title.setText("大图");
                change_layout_icon.setImageResource(R.mipmap.icon_v_layout);
                Hawk.put("user_multiple_item_type",IndexHomeTodayMultipleItem.ITEM_ONE);
            }else {
                change_layout_title.setText("列表");
                change_layout_icon.setImageResource(R.mipmap.icon_h_layout);
                Hawk.put("user_multiple_item_type",IndexHomeTodayMultipleItem.ITEM_TWO);
            }

            // Runs after the new type is stored, because changeLayout reads it back from Hawk.
            changeLayout();
        });

        header_ll_goods_title.setOnClickListener(view->{

            // With no link yet, the click is ignored rather than handing an empty URI to the
            // router.
            if(!TextUtils.isEmpty(link))
                ARouter.getInstance().build(Uri.parse(link)).navigation();
        });

        header_iv.setOnClickListener(view-> {
            if(!TextUtils.isEmpty(activityLink))
                ARouter.getInstance().build(Uri.parse(activityLink)).navigation();
        });

        return headView;
    }

    private void initView(){
        mSwipeRefreshLayout = $(R.id.swipelayout);
        mRecyclerView = $(R.id.recyclerview);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimaryDark);
    }

    private void setupView(){

        // Starts empty. setData fills it on refresh and appends to it on load-more.
        multipleAdapter = new IndexHomeTodayMultipleAdapter(new ArrayList<>());
        // The grid has two columns, and each item's own span size decides its width: a span of 2
        // fills a row, a span of 1 takes half.
        multipleAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return multipleAdapter.getItem(i).getSpanSize();
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(multipleAdapter);

        View headerView = getHeaderView();
        // As an adapter header, the banner area scrolls with the list instead of staying fixed
        // above it.
        multipleAdapter.addHeaderView(headerView);

        IndexDividerGridItemDecoration divider = new IndexDividerGridItemDecoration(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.divider));
        mRecyclerView.addItemDecoration(divider);

        multipleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },mRecyclerView);
        multipleAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        multipleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Only items carrying a product bean open the detail screen; other items ignore
                // child clicks.
                IndexHomeTodayMultipleItem item = (IndexHomeTodayMultipleItem) adapter.getItem(i);
                if(item.getDatabean()!=null && item.getDatabean() instanceof ProductListBean.DataBean.ItemBean){
                    ProductListBean.DataBean.ItemBean databean = (ProductListBean.DataBean.ItemBean) item.getDatabean();
                    ProductNewDetailActivity.jump(view.getContext(),databean.getGoodsID());
                }

            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void refresh() {
        // Credentials are re-read so a login or logout takes effect on this refresh and on the
        // load-more requests after it.
        token = Hawk.get("user_token","");
        uid = Hawk.get("user_id","");
        pageNo = 1;
        // Invalidates requests already in flight. For example, load-more for page 3 starts under
        // generation 4, then a pull-to-refresh makes it 5. The page-3 reply sees 4 != 5 and is
        // dropped, so it can neither append to the new list nor advance pageNo.
        listGeneration++;
        // Stops scrolling from starting a load-more while the first page loads. Both loadData
        // callbacks turn it back on.
        multipleAdapter.setEnableLoadMore(false);
        loadData(true);
        loadHeadData();
    }

    private void loadMore() {
        // Uses the current pageNo, which setData advanced after the last accepted page.
        loadData(false);
    }

    private void loadHeadData(){
        NetWork.getApiService().getIndexV2(token,uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<IndexV2Bean>(getContext()) {
                    @Override
                    public void onNext(IndexV2Bean indexV2Bean) {
                        // Closed before the activity check, so the dialog still closes when the
                        // fragment has left.
                        AKLoadingDialog.close();
                        // A reply after the fragment has left its activity has no screen to fill.
                        if (getActivity() == null) return;
                        if(TextUtils.equals("1",indexV2Bean.getCode())){
                            // Every header field below comes from this one reply; a non-"1" code
                            // leaves the whole header as it was.
                            link = indexV2Bean.getData().getCommend_goods().getData().getTitle_info().getMore_url();
                            vpBannerAdapter.setNewData(indexV2Bean.getData().getBanner().get_item());
                            mMoreAdapter.setNewData(indexV2Bean.getData().getCommend_goods().getData().get_item());
                            txtTitle.setText(indexV2Bean.getData().getCommend_goods().getData().getTitle_info().getTitle());
                            Glide.with(IndexHomeTodayFragment.this).load(indexV2Bean.getData().getCommend_goods().getData().getTitle_info().getIocn()).into(imgIcon);

                            // Only the first activity item is shown. With none, the previous image
                            // and activityLink stay.
                            if(indexV2Bean.getData().getActivity().get_item() !=null && indexV2Bean.getData().getActivity().get_item().size()>0){
                                Glide.with(IndexHomeTodayFragment.this).load(indexV2Bean.getData().getActivity().get_item().get(0).getImage_url()).into(header_iv);
                                activityLink =  indexV2Bean.getData().getActivity().get_item().get(0).getLink();
                            }
                            txtDesc.setText(indexV2Bean.getData().getCommend_goods().getData().getTitle_info().getDesc());
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        AKLoadingDialog.close();
                    }
                });

        /**获取轮播用户信息**/
        NetWork.getApiService().getWithdrawMsg(token, uid, "1", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<IndexMsgBean>(getContext()) {
                    @Override
                    public void onNext(IndexMsgBean bean) {
                        // The message line is updated only on code "1". Errors and other codes
                        // leave it unchanged.
                        if(TextUtils.equals("1",bean.getCode())){
                            upDownTextView.getResource(bean.getData().get_item());
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                    }
                });
    }

    /**
     * With isRefresh true the list is replaced; with false the page is appended. Both callbacks
     * of a current request stop the spinner and re-enable load-more; callbacks of a request
     * started before the latest refresh are dropped.
     */
    private void loadData(boolean isRefresh){
        // Captured at request time and compared with the field in both callbacks to spot replies
        // that a later refresh has made stale.
        final int generation = listGeneration;
        NetWork.getApiService().getProductList(token,uid,String.valueOf(pageNo),String.valueOf(pageSize),c_id,sort,sort_field,type,word,"","",source_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductListBean>(getContext()) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        if (generation != listGeneration) return;
                        multipleAdapter.setEnableLoadMore(true);
                        // Only a load-more failure marks the footer as failed. A failed refresh
                        // just stops the spinner and keeps the old list.
                        if (!isRefresh) multipleAdapter.loadMoreFail();
                        mSwipeRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onNext(ProductListBean productListBean) {
                        if (generation != listGeneration) return;
                        mSwipeRefreshLayout.setRefreshing(false);
                        multipleAdapter.setEnableLoadMore(true);
                        if(TextUtils.equals("1",productListBean.getCode())){
                            // Read once, so every item in this page gets the same layout type.
                            int multipleItemType = getMultipleItemType();
                            List<IndexHomeTodayMultipleItem> mutipleItems = new ArrayList<>();
                            for (ProductListBean.DataBean.ItemBean itemBean : productListBean.getData().get_item()) {
                                mutipleItems.add(new IndexHomeTodayMultipleItem(multipleItemType,itemBean));
                            }
                            setData(isRefresh,mutipleItems);
                        }else {
                            T.s(productListBean.getMessage());
                        }
                    }
                });
    }

    private int getMultipleItemType() {
        // ITEM_TWO applies until the user toggles the layout.
        return Hawk.get("user_multiple_item_type", IndexHomeTodayMultipleItem.ITEM_TWO);
    }

    /**
     * Re-types every loaded item to the stored layout and redraws the whole list, since item types
     * change in place.
     */
    private void changeLayout(){
        int multipleItemType = getMultipleItemType();
        for (IndexHomeTodayMultipleItem multipleItem : multipleAdapter.getData()) {
           multipleItem.setItemType(multipleItemType);
        }
        multipleAdapter.notifyDataSetChanged();
    }

    /**
     * With pageSize 6, a refresh returning 4 items calls loadMoreEnd(true), and a load-more
     * returning 2 items calls loadMoreEnd(false). A page of 6 calls loadMoreComplete so scrolling
     * can ask for more.
     */
    private void setData(boolean isRefresh, List data) {
        // Advances even when the page is empty, so the next request moves past it.
        pageNo++;
        // A null list counts as empty: a refresh passes it to the adapter as the new data, while a
        // load-more appends nothing.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            multipleAdapter.setNewData(data);
        } else {
            if (size > 0) {
                multipleAdapter.addData(data);
            }
        }
        if (size < pageSize) {
            // 第一页如果不够一页就不显示没有更多数据布局
            multipleAdapter.loadMoreEnd(isRefresh);

        }else {
            multipleAdapter.loadMoreComplete();
        }
    }

    @Override
    protected void reqeustData() {
        super.reqeustData();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

    /**
     * Delivered on the main thread, so refresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onEvent(LoginStatusEvent event){
        AKLog.e(event);
        // Before the lazy view exists there is nothing to reload; onCreateViewLazy loads it.
        if (multipleAdapter == null) return;
        // Refresh reloads both the list and the header with the credentials stored after the login
        // change.
        refresh();
    }
}
