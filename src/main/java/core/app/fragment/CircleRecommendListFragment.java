/*
 * Shows circle recommendations as a vertical, snap-to-card list with pull-to-refresh and
 * load-more. refresh sets pageNo to 1, advances listGeneration and replaces the list. loadMore
 * asks for the current pageNo and appends. Both pass their result to setData, which advances
 * pageNo and decides whether more pages remain. A load-more reply stamped with an older generation
 * is dropped, so pages from before a refresh never mix with new ones. When an
 * IndexCirclePageStateEvent arrives, the first visible item is posted as a sticky
 * ProductDetailFragmentEvent. A one-time guide dialog follows the first successful refresh and is
 * remembered in Hawk.
 */
package core.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CirclesRecommendBean;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.dialog.CircleGuideDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.CircleRecommendListAdapter;
import core.app.crash.log.AKLog;
import core.app.event.IndexCirclePageStateEvent;
import core.app.event.ProductDetailFragmentEvent;
import core.app.utils.AKAppService;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页-圈子 的推荐 中的列表fragment
 */
@Route(path = "/app/fragment/circle/recommend")
public class CircleRecommendListFragment extends AKBaseFragment {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CircleRecommendListAdapter mAdapter;
    /**
     * The next page to request: refresh sets it to 1, and setData advances it after each accepted
     * page.
     */
    private int pageNo = 1;
    /**
     * Advanced by refresh(); load-more responses from an earlier value are dropped.
     */
    private int listGeneration;
    /**
     * False means the guide dialog has not been shown yet; the value is loaded from Hawk in
     * reqeustData.
     */
    private boolean isGuideShowed;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview_swipelayout);
        initView();
    }

    @Override
    protected void reqeustData() {
        // The flag is read before refresh, so the first reply already sees the stored value.
        isGuideShowed=Hawk.get("app_first_circle_guide",false);
        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events arrive for the fragment's
        // whole life, not only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void onEvent(IndexCirclePageStateEvent indexCirclePageStateEvent) {
        AKLog.d("首页-圈子-页面状态变化事件  event=" + indexCirclePageStateEvent);

        //得到当前加载到的Item信息
        int firstVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // The layout manager cast relies on the LinearLayoutManager that initView installs.
        CirclesRecommendBean.DataBean.ItemBean item = mAdapter.getItem(firstVisiblePosition);
        AKLog.d("firstVisiblePosition=" + firstVisiblePosition + "   getItem=" + item);
        // Posted as sticky, so a subscriber that registers after this call still receives the
        // latest item.
        EventBus.getDefault().postSticky(new ProductDetailFragmentEvent(item));
    }

    private void initView() {

        mRecyclerView = (RecyclerView) $(R.id.recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipelayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        initAdapter();
        initRefreshLayout();
        mSwipeRefreshLayout.setRefreshing(true);
        // The spinner and loading dialog stay up until the first refresh reply or error closes
        // them.
        AKLoadingDialog.s(getContext());
        //添加滑动 一页一页显示 卡片
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
    }


    /**
     * 初始刷新控件,并且添加监听
     */
    private void initRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * 初始化Adapter,并且添加点击事件
     */
    private void initAdapter() {
        mAdapter = new CircleRecommendListAdapter();
        // Load-more is requested when the list nears its end; with a preload number of 3, that
        // happens about three items early.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mAdapter.setPreLoadNumber(3);
        mRecyclerView.setAdapter(mAdapter);

        //处理各种点击事件 ，有收藏，分享，去购买
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item may be null, so it is checked before any field is read.
                CirclesRecommendBean.DataBean.ItemBean data = (CirclesRecommendBean.DataBean.ItemBean) adapter.getItem(position);
                if (data==null){
                    T.s("商品不能为空");
                    return;
                }
                switch (view.getId()) {
                    case R.id.img_circle_collection:    //点击收藏
                        CheckBox checkBox = (CheckBox) view;
                        final String goodsID = data.getGoodsID();
                        // is_collection equal to 1 means the item is already collected, so a tap
                        // uncollects it; any other value collects it.
                        if (1==data.getIs_collection()) {
                            AKAppService.uncollect(checkBox,goodsID);
                        } else {
                            AKAppService.collect(checkBox,goodsID);
                        }
                        // Copies the checkbox's state after the call back into the item, so the
                        // row shows the same state when it is rebound.
                        data.setIs_collection(checkBox.isChecked() ? 1 : 0);
                        break;
                    case R.id.img_circle_share:
                        AKAppService.share(getContext(),data.getGoodsID(),data.getShare_money());
                        break;
                    case R.id.img_shop_car:
                        //跳转淘宝
                        AKAppService.goTaobaoBuy(getActivity(), data.getQuan_link());
                        break;
                }
            }
        });
    }

    /**
     * 刷新并请求数据
     */
    private void refresh() {
        String token = Hawk.get("user_token", "");
        String user_id = Hawk.get("user_id", "");
        // pageNo is reset and the generation advanced before the request, so any load-more still
        // in flight is ignored when it returns.
        pageNo = 1;
        listGeneration++;
        // Load-more is switched off while a refresh runs so the two never overlap. Both onError
        // and onNext switch it back on.
        mAdapter.setEnableLoadMore(false);
        NetWork.getApiService().getCircleRecommend(token, user_id, pageNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CirclesRecommendBean>() {
                    @Override
                    public void onCompleted() {
                        AKLoadingDialog.close();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                        T.s("网路错误");
                        AKLoadingDialog.close();

                    }

                    @Override
                    public void onNext(CirclesRecommendBean circlesRecommendBean) {
                        AKLoadingDialog.close();
                        // Only code "1" replaces the list. Any other code leaves the old data in
                        // place but still stops the spinner.
                        if (TextUtils.equals("1", circlesRecommendBean.getCode())) {
                            setData(true, circlesRecommendBean.getData().get_item());

                            //弹出图片引导框
                            if (!isGuideShowed&&getActivity()!=null){
                                // getActivity is checked first because the fragment may be
                                // detached by the time the reply arrives.
                                CircleGuideDialog circleGuideDialog=new CircleGuideDialog(getActivity());
                                circleGuideDialog.show();
                                // The flag takes the boolean that Hawk.put returns, so it turns
                                // true only when the flag was saved.
                                isGuideShowed=Hawk.put("app_first_circle_guide",true);
                            }
                        }
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        String token = Hawk.get("user_token", "");
        String user_id = Hawk.get("user_id", "");
        // The generation is captured when the request starts. For example, loadMore starts at
        // generation 3, then the user pulls to refresh (generation 4); the old reply compares 3
        // with 4 and returns without touching the adapter.
        final int generation = listGeneration;
        NetWork.getApiService().getCircleRecommend(token, user_id, pageNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CirclesRecommendBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stale failure is ignored too, so no error toast shows for a list that
                        // has already been replaced.
                        if (generation != listGeneration) {
                            return;
                        }
                        T.s("网路错误");
                        mAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(CirclesRecommendBean circlesRecommendBean) {
                        if (generation != listGeneration) {
                            return;
                        }
                        if (TextUtils.equals("1", circlesRecommendBean.getCode())) {
                            setData(false, circlesRecommendBean.getData().get_item());
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * 设置显示数据
     */
    private void setData(boolean isRefresh, List data) {
        // pageNo advances even when a page is empty. For example, refresh gets 10 items and pageNo
        // becomes 2; load-more then asks for page 2, gets none, pageNo becomes 3 and loadMoreEnd
        // stops further requests.
        pageNo++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            // A refresh replaces the list even when data is null or empty.
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // An empty page ends the list; any other page lets reaching the end request the next.
        if (size == 0) {
            // Passing isRefresh as loadMoreEnd's flag hides the end-of-list footer when the first
            // page comes back empty, and shows it when a later page is empty.
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
