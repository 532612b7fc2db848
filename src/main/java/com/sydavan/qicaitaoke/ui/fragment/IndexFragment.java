/*
 * Builds the home screen: a banner pager, a category grid, five promotional image slots and a
 * two-column product grid, inside a scroll view with pull-to-refresh and paged load-more. initView
 * finds the views, sizes them from the screen height and attaches listeners, then creates
 * IndexPresenter and calls start(). Requests go out through setPresenter, onRefresh and
 * onLoadMore; index data returns through updateUI, product pages through updateProduct, and errors
 * through loadFail. The isRefresh and isLoadMore flags tell these callbacks which spinner to
 * close, and the login state read from Hawk decides whether a token and user id are sent and
 * whether prices are shown.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.IndexGridAdapter;
import com.sydavan.qicaitaoke.adapter.ProductIndexAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.IndexContract;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexAllBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.mvp.presenter.IndexPresenter;
import com.sydavan.qicaitaoke.ui.SearchActivity;
import com.sydavan.qicaitaoke.ui.divider.DividerGridItemDecoration;
import com.sydavan.qicaitaoke.ui.personInfo.NotificationCenterActivity;
import com.sydavan.qicaitaoke.ui.shop.ProductActivity;
import com.sydavan.qicaitaoke.ui.shop.ProductDetailActivity;
import com.sydavan.qicaitaoke.ui.view.MyGridView;
import com.sydavan.qicaitaoke.ui.view.viewpager.holder.MyViewHolder;
import com.sydavan.qicaitaoke.ui.view.viewpager.view.CircleViewPager;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.ImageLoadUtils;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.sydavan.qicaitaoke.utils.transformation.UriUtils;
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
 * 首页fragment
 */

public class IndexFragment extends BaseFragment implements View.OnClickListener, IndexContract.View, OnRefreshListener, OnLoadMoreListener {

    /**
     * Holds banner items; updateUI swaps in the list, and MyViewHolder builds each page.
     */
    private CircleViewPager<IndexAllBean.DataBeanX.BannerBean.ItemBean> circleViewPager;
    private View topLayout;//状态栏颜色
    private View barLayout;//渐变颜色
    private NestedScrollView scrollView;
    private MyGridView gridView;
    private IndexGridAdapter indexGridAdapter;
    private IndexAllBean indexAllBean;
    private ImageView imgOnTimeBig,imgOnTimeSmall,imgFood,imgCenter,imgRight;
    private IndexPresenter indexPresenter;
    private List<ProductListBean.DataBean.ItemBean> dataList;
    private ProductIndexAdapter productAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private ProductListBean productListBean;
    /**
     * Latest header alpha from the scroll listener, from 0 (top) to 1 (header fully scrolled
     * past).
     */
    public float alphaTag;
    private LinearLayout searchIndex;
    /**
     * Each flag is set when a pull starts and cleared by whichever callback closes that spinner:
     * updateUI closes a refresh, updateProduct closes a load-more, and loadFail closes both.
     */
    private boolean isRefresh,isLoadMore;
    private RelativeLayout rlNoneNet;
    private LoginBean loginBean;
    private ImageView imgMsg;
    private LinearLayout indexTypeOneLayout;
    private LinearLayout indexTypeTwoLayout;
    private RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * Page to request next; onRefresh resets it to 1, and updateProduct replaces the list when it
     * is 1 and appends otherwise.
     */
    private int pageNo = 1;// 显示第几页
    private int pageSize = 10;// 每页显示的数目数
    /**
     * This field and the query fields below are passed unchanged to every getProductList call;
     * nothing in this class reassigns them.
     */
    private String c_id = "";// 商品分类id
    private String sort_field = "neutral";// 排序字段，默认neutral综合
    private String type = "1";
    private String sort = "desc";
    private String word = "";// 关键字搜索
    private String source_type = "index";// 来源：index 首页
    boolean test = false;

    @Override
    void initView() {
        circleViewPager = rootView.findViewById(R.id.index_pager);
        topLayout = rootView.findViewById(R.id.top_layout);
        barLayout = rootView.findViewById(R.id.bar_layout);
        scrollView = rootView.findViewById(R.id.index_scroll);
        gridView = rootView.findViewById(R.id.index_recycler_view);
        recyclerView = rootView.findViewById(R.id.index_guess_grid_view);
        indexTypeOneLayout = rootView.findViewById(R.id.index_type_one_layout);
        indexTypeTwoLayout = rootView.findViewById(R.id.index_type_two_layout);
        imgOnTimeBig = rootView.findViewById(R.id.img_on_time_big);
        imgOnTimeSmall = rootView.findViewById(R.id.img_on_time_small);
        imgFood = rootView.findViewById(R.id.img_food);
        imgCenter = rootView.findViewById(R.id.img_index_center);
        imgRight = rootView.findViewById(R.id.img_index_right);
        searchIndex = rootView.findViewById(R.id.ll_search_index);
        rlNoneNet = rootView.findViewById(R.id.rl_none_net);
        imgMsg = rootView.findViewById(R.id.img_msg_index);
        circleViewPager.isShowIndicator(true);
        // Starts with an empty list so the pager exists before banner data arrives; updateUI later
        // fills it with setList.
        circleViewPager.setPages(new ArrayList<>(), () -> new MyViewHolder());
        // Offsets the top bar by the status bar height so the translucent bar does not cover it.
        mImmersionBar.titleBarMarginTop(topLayout);
        indexGridAdapter = new IndexGridAdapter();
        gridView.setAdapter(indexGridAdapter);
        productAdapter = new ProductIndexAdapter(getContext(), false);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        DividerGridItemDecoration decoration = new DividerGridItemDecoration(getActivity());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(productAdapter);
        // Both grids scroll as part of the NestedScrollView instead of handling scroll gestures
        // themselves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gridView.setNestedScrollingEnabled(false);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gridView.setNestedScrollingEnabled(false);
        }
        scrollView.setFillViewport(true);
        mRefreshLayout = rootView.findViewById(R.id.index_refresh_layout);
        // Must run after the views are found, because it replaces their layout params.
        setLayoutParams();
        addListener();
        // The presenter is created only after the adapters and listeners exist, because its
        // callbacks write to them; it also serves as the non-null guard in onRefresh and
        // onLoadMore.
        indexPresenter = new IndexPresenter(getContext(), this);
        indexPresenter.start();
        // Puts the page back at the top after 500 ms; the scroll change also feeds the listener,
        // which restores the transparent header.
        scrollView.postDelayed(() -> scrollView.scrollTo(0, 0), 500);
    }

    private void addListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        rlNoneNet.setOnClickListener(this);
        imgMsg.setOnClickListener(this);
        /**
         * 监听渐变状态栏
         */
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int mMeasuredHeight = ((LinearLayout) v.getChildAt(0)).getChildAt(0).getHeight();
            float alpha;
            if (scrollY > mMeasuredHeight) {
                alpha = 1.0f;
            } else {
                alpha = (float) scrollY / mMeasuredHeight;
            }
            alphaTag = alpha;
            changeStatusBar(alphaTag);
            barLayout.setAlpha(alphaTag);
            // Above half opacity the message icon turns dark, the search box gets an outlined
            // background that fades with alpha, and banner auto-scroll stops; at 0.25 the light
            // icon stays and auto-scroll runs.
            if (alpha > 0.5) {
                imgMsg.setImageResource(R.mipmap.ic_msg_black);
                searchIndex.setBackgroundResource(R.drawable.shape_corn_rect_line_color);
                searchIndex.setAlpha(alpha);
                circleViewPager.getViewPager().stopAutoScroll();

            } else {
                imgMsg.setImageResource(R.mipmap.icon_msg);
                searchIndex.setBackgroundResource(R.drawable.shape_corn_rect);
                searchIndex.setAlpha(1.0f);
                circleViewPager.getViewPager().startAutoScroll();
            }
        });
        // position indexes the classify list, so a tap does nothing until index data has arrived.
        // An empty link stores classify mode and the category name in Hawk and opens
        // ProductActivity by category id; otherwise the link, rewritten by UriUtils, is started as
        // an implicit intent.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if(indexAllBean!=null){
                String classifyUrl = indexAllBean.getData().getClassify().get(position).getLink();
                if(TextUtils.isEmpty(classifyUrl)){
                    Hawk.put(Constants.IS_CLASSIFY,true);
                    Hawk.put(Constants.WORD_ACTIVITY, indexAllBean.getData().getClassify().get(position).getName());
                    ProductActivity.jump(getActivity(), indexAllBean.getData().getClassify().get(position).getId());
                }else{
                    AKLog.e("link = "+ UriUtils.dealWithUri(classifyUrl));
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse(UriUtils.dealWithUri(classifyUrl)));
                    getActivity().startActivity(intent);
                }
            }
        });
        // Item and image taps both open the detail page by goodsID; position indexes dataList,
        // which is the same list last passed to the adapter through setChange.
        productAdapter.setOnItemClickListener((view, position) -> {
            ProductDetailActivity.jump(getActivity(), dataList.get(position).getGoodsID());
        });
        productAdapter.setOnItemImgClickListener((view, position) -> {
            ProductDetailActivity.jump(getActivity(), dataList.get(position).getGoodsID());
        });
        searchIndex.setOnClickListener(this);
        // An empty banner link stores the banner name and opens ProductActivity with no category
        // id; a non-empty link is routed through ARouter as a URI.
        circleViewPager.setOnPageClickListener(position -> {
            String activityName = indexAllBean.getData().getBanner().get_item().get(position).getLink();
            AKLog.e("link = "+activityName);
            if(TextUtils.isEmpty(activityName)){
                Hawk.put(Constants.WORD_ACTIVITY,indexAllBean.getData().getBanner().get_item().get(position).getName());
                ProductActivity.jump(getActivity(),"");
            }else{
                ARouter.getInstance().build(Uri.parse(activityName)).navigation();
            }

        });
    }

    /**
     * Prices are shown only when the login flag is set. ISUPDATE asks for one automatic refresh
     * and is cleared right away, so the refresh happens once per setting.
     */
    @Override
    public void onStart() {
        super.onStart();
        boolean isLogin = Hawk.get(Constants.LOGIN, false);
        boolean isUpdate = Hawk.get(Constants.ISUPDATE, false);
        if (isLogin) {
            if (isUpdate) {
                productAdapter.setIsShowPrice(true);
                mRefreshLayout.autoRefresh();
                Hawk.put(Constants.ISUPDATE, false);
            }else{
                productAdapter.setIsShowPrice(true);
            }
        } else {
            productAdapter.setIsShowPrice(false);
        }
        // Paired with setRecycle(true) in onStop, so the adapter is told when the page is off
        // screen.
        productAdapter.setRecycle(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    /**
     * Auto-scroll is stopped before the views are torn down by unbindDrawables.
     */
    @Override
    public void onDestroyView() {
        circleViewPager.getViewPager().stopAutoScroll();
        unbindDrawables(getView());
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        productAdapter.setRecycle(true);
    }

    /**
     * Walks the view tree and clears each background's callback so drawables release their views.
     * It removes the children of every ViewGroup except AdapterView, because AdapterView does not
     * support removeAllViews.
     */
    public void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    public int getLayoutResources() {
        return R.layout.index_layout;
    }

    public void changeStatusBar(float alpha) {
        // A tab link can select the home tab before this view is built; the bar is set up then.
        if (mImmersionBar == null) return;
        mImmersionBar.barAlpha(alpha).init();
    }

    /**
     * The pager gets 32% of screen height and each card row 18%, truncated to int; on a 2000 px
     * screen that gives 640 px and 360 px. Both card rows share one params object.
     */
    private void setLayoutParams() {
        int height = UiUtils.getScreenHeigth(getActivity());
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.32f));
        circleViewPager.setLayoutParams(viewPagerParams);
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * (0.18)));
        indexTypeOneLayout.setLayoutParams(cardParams);
        indexTypeTwoLayout.setLayoutParams(cardParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_index:
                SearchActivity.jump(getActivity());
                break;
            // Retry works only if BaseActivity reports a connection. It shows the list again and
            // triggers autoRefresh, which goes through onRefresh.
            case R.id.rl_none_net:
                boolean netConnect = ((BaseActivity) getActivity()).isNetConnect();
                if (netConnect) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    rlNoneNet.setVisibility(View.GONE);
                    mRefreshLayout.autoRefresh();
                } else {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_msg_index:
                NotificationCenterActivity.jump(getActivity());
                break;
        }
    }

    /**
     * Reads the saved login bean under ISLOGIN and keeps it for later load-more calls. When logged
     * in, it sends the token and user id; otherwise it sends empty strings and hides prices. It
     * requests both the index data and the product page at pageNo, calling getProductList through
     * the IndexPresenter cast.
     */
    @Override
    public void setPresenter(IndexContract.Presenter presenter) {
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        if (loginBean != null) {
            productAdapter.setIsShowPrice(true);
            presenter.getIndexAll(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()));
            ((IndexPresenter) presenter).getProductList(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, source_type);
        } else {
            presenter.getIndexAll("", "");
            productAdapter.setIsShowPrice(false);
            ((IndexPresenter) presenter).getProductList("", "", String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, source_type);
        }
    }

    @Override
    public void updateUI(Object o) {
        if (o instanceof IndexAllBean) {
            indexAllBean = (IndexAllBean) o;
            if ("1".equals(indexAllBean.getCode())) {
                circleViewPager.setList(indexAllBean.getData().getBanner().get_item());
                indexGridAdapter.setDataChange(indexAllBean.getData().getClassify());
                // Centre entries map by index to fixed slots: 0 is the small on-time image, 1 the
                // big one, 2 food, 3 centre and 4 right. Entries past 4 are ignored, and if fewer
                // than five arrive, the remaining slots keep their old image and listener.
                for(int i = 0;i<indexAllBean.getData().getCentre().getData().size();i++){
                    if(i==0){
                        ImageLoadUtils.displayImageview(getContext(),imgOnTimeSmall,indexAllBean.getData().getCentre().getData().get(i).getUrl());
                        jumpProductList(imgOnTimeSmall,indexAllBean.getData().getCentre().getData().get(i).getAction_key(),indexAllBean.getData().getCentre().getData().get(i).getTitle(),indexAllBean.getData().getCentre().getData().get(i).getLink());
                    }else if(i==1){
                        ImageLoadUtils.displayImageview(getContext(),imgOnTimeBig,indexAllBean.getData().getCentre().getData().get(i).getUrl());
                        jumpProductList(imgOnTimeBig,indexAllBean.getData().getCentre().getData().get(i).getAction_key(),indexAllBean.getData().getCentre().getData().get(i).getTitle(),indexAllBean.getData().getCentre().getData().get(i).getLink());
                    }else if(i==2){
                        ImageLoadUtils.displayImageview(getContext(),imgFood,indexAllBean.getData().getCentre().getData().get(i).getUrl());
                        jumpProductList(imgFood,indexAllBean.getData().getCentre().getData().get(i).getAction_key(),indexAllBean.getData().getCentre().getData().get(i).getTitle(),indexAllBean.getData().getCentre().getData().get(i).getLink());
                    }else if(i==3){
                        ImageLoadUtils.displayImageview(getContext(),imgCenter,indexAllBean.getData().getCentre().getData().get(i).getUrl());
                        jumpProductList(imgCenter,indexAllBean.getData().getCentre().getData().get(i).getAction_key(),indexAllBean.getData().getCentre().getData().get(i).getTitle(),indexAllBean.getData().getCentre().getData().get(i).getLink());
                    }else if(i==4){
                        ImageLoadUtils.displayImageview(getContext(),imgRight,indexAllBean.getData().getCentre().getData().get(i).getUrl());
                        jumpProductList(imgRight,indexAllBean.getData().getCentre().getData().get(i).getAction_key(),indexAllBean.getData().getCentre().getData().get(i).getTitle(),indexAllBean.getData().getCentre().getData().get(i).getLink());
                    }
                }
                
            } else {
                Toast.makeText(getActivity(), indexAllBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        if (isRefresh) {
            mRefreshLayout.finishRefresh(500);
            isRefresh = false;
        }
    }

    /**
     * Replaces the view's click listener on every update. A non-empty link is routed through
     * ARouter; otherwise the title is stored in Hawk and ProductActivity opens with the action key
     * as the category id.
     */
    private void jumpProductList(View view,final String cid,final String title,final String link) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(link)){
                    AKLog.e("link = "+link);
                    ARouter.getInstance().build(Uri.parse(link)).navigation();
                }else{
                    Hawk.put(Constants.WORD_ACTIVITY, title);
                    ProductActivity.jump(getActivity(), cid);
                }

            }
        });
    }

    @Override
    public void updateProduct(Object o) {
        if (isLoadMore) {
            mRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        if (o instanceof ProductListBean) {
            productListBean = (ProductListBean) o;
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            // Page 1 adopts the response's list itself, so the clear in onRefresh later empties
            // that same list; later pages append to the end.
            if (pageNo == 1) {
                dataList = productListBean.getData().get_item();
            } else {
                dataList.addAll(dataList.size(), productListBean.getData().get_item());
            }
            productAdapter.setChange(dataList);
        }
    }

    /**
     * Closes whichever spinner is pending. The toast is shown only while the fragment has a
     * context.
     */
    @Override
    public void loadFail(String message) {
        if (isRefresh) {
            mRefreshLayout.finishRefresh(500);
            isRefresh = false;
        }
        if (isLoadMore) {
            mRefreshLayout.finishLoadMore(500);
            isLoadMore = false;
        }
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing no-more-data lets load-more work again after a previous end. The list is emptied
     * and pushed to the adapter before start() requests page 1 again.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        test = true;
        refreshLayout.setNoMoreData(false);
        if (indexPresenter != null) {
            pageNo = 1;
            if (dataList != null) {
                dataList.clear();
                productAdapter.setChange(dataList);
            }
            indexPresenter.start();
        }
    }

    /**
     * Load-more stops once dataList holds 60 items, whatever the server count.
     */
    private int numCount = 60;

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        if(indexPresenter!=null&&productListBean!=null&&dataList!=null&&dataList.size()<numCount){
            // mCount is the remainder of the total count over pageSize; together with the quotient
            // it decides whether another page exists.
            int mCount = productListBean.getData().getCount()%pageSize;
            if(mCount==0){//数据大小为pagesize的整数倍
                // Exact multiple: with count 30 there are 3 pages, so pageNo 2 loads the server
                // page plus 1 (page 3), and pageNo 3 ends with no more data. The next page comes
                // from parsing the response's page string.
                if(pageNo<(productListBean.getData().getCount()-mCount)/pageSize){
                    pageNo = Integer.parseInt(productListBean.getData().getPage())+1;
                    if (loginBean != null) {
                        indexPresenter.getProductList(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, source_type);
                    } else {
                        indexPresenter.getProductList("", "", String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, source_type);
                    }
                }else{
                    isLoadMore = false;
                    // Finishes after a 1000 ms delay, marked successful, with no more data, so the
                    // footer shows the end state.
                    refreshLayout.finishLoadMore(1000,true, true);
                }
            }else{//数据大小不为pagesize的整数倍
                // With a remainder there is one extra partial page: count 35 gives mCount 5 and
                // quotient 3, so requests continue while pageNo is at most 3, fetching up to page
                // 4.
                if(mCount>0&&pageNo<=(productListBean.getData().getCount()-mCount)/pageSize){
                    pageNo = Integer.parseInt(productListBean.getData().getPage())+1;
                    if (loginBean != null) {
                        indexPresenter.getProductList(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, source_type);
                    } else {
                        indexPresenter.getProductList("", "", String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, source_type);
                    }
                }else{
                    isLoadMore = false;
                    refreshLayout.finishLoadMore(1000,true, true);
                }
            }
        }else{
            // No product response is held yet, for example after the first page failed, so the
            // current pageNo is requested again. A null list or one at the 60-item cap ends
            // loading instead.
            if(indexPresenter!=null&&dataList!=null&&dataList.size()<numCount){
                if(loginBean!=null){
                    indexPresenter.getProductList(loginBean.getData().getUser_info().getToken(), String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, source_type);
                }else{
                    indexPresenter.getProductList("", "", String.valueOf(pageNo), String.valueOf(pageSize), c_id, sort, sort_field, type, word, source_type);
                }
            }else{
                isLoadMore = false;
                refreshLayout.finishLoadMore(1000,true, true);
            }
        }
    }

    /**
     * Only losing the network is handled here: the list is hidden and the no-network panel shown.
     * The list comes back only through a tap on that panel in onClick.
     */
    public void onNetChange(int netState) {
        if (netState == NetworkUtils.NETWORK_NONE) {
            mRefreshLayout.setVisibility(View.GONE);
            rlNoneNet.setVisibility(View.VISIBLE);
        }
    }
}
