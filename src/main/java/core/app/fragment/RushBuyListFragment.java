/*
 * Shows the goods of one rush-buy time slot as a paged list with pull-to-refresh and load-more,
 * plus a remind-me toggle on each item. The slot comes from the parcelable argument set by
 * getInstance, and its start time is sent with every list request. refresh loads page 1 and
 * replaces the list, loadMore appends the page at pageNo, and setData advances pageNo and decides
 * whether more pages remain. listGeneration ties each load-more reply to the refresh it followed,
 * so a reply that outlives a newer refresh is ignored. A LoginStatusEvent triggers a refresh with
 * fresh credentials.
 */
package core.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.BaseBean;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.RushBuyListAdapter;
import core.app.entity.RushTimeListBean;
import core.app.event.LoginStatusEvent;
import core.app.ui.loginregister.LoginWaysActivity;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RushBuyListFragment extends AKBaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RushBuyListAdapter mAdapter;
    /**
     * Credentials sent by both list requests. refresh writes them, and so does the remind-me
     * click, and loadMore reuses whatever was written last.
     */
    private String token;
    private String userid;
    private LinearLayout emptyView;
    private RecyclerView mRecyclerView;
    private int pageSize = 10;
    /**
     * The next page to request. setData advances it after each page that arrives, and refresh
     * resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Advanced by refresh(); load-more responses from an earlier value are dropped.
     */
    private int listGeneration;
    /**
     * Its start time selects the slot's goods in every list request.
     */
    private RushTimeListBean.DataBean.TimeBean buydate;

    /**
     * The slot is stored in the arguments so it survives re-creation of the fragment;
     * onCreateViewLazy reads it back.
     */
    public static RushBuyListFragment getInstance(RushTimeListBean.DataBean.TimeBean buydate) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("buydate", buydate);
        RushBuyListFragment fragment = new RushBuyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, before the view exists, so onEvent checks
        // mAdapter first.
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
        setContentView(R.layout.fragment_rushbuy_list);
        // A missing argument bundle is caught and printed, which leaves buydate null.
        try {
            buydate = getArguments().getParcelable("buydate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        setupView();
        // The first page loads as soon as the view is built, with the spinner already turned on by
        // setupView.
        refresh();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.rushbuy_swipe);
        mRecyclerView = (RecyclerView) $(R.id.rushbuy_recyclerview);
        emptyView = (LinearLayout) $(R.id.empty_parent);
        // The list starts visible. refresh switches to the empty view on failure or on an empty
        // first page.
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void setupView() {
        mAdapter = new RushBuyListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_parent:
                        //跳转详情
                        if (adapter.getData().get(position) instanceof ProductListBean.DataBean.ItemBean) {
                            ProductListBean.DataBean.ItemBean bean = (ProductListBean.DataBean.ItemBean) adapter.getData().get(position);
                            if (TextUtils.equals("0", bean.getIs_show_remind())) {
                                //跳转新的详情
                                ProductNewDetailActivity.jump(view.getContext(), bean.getGoodsID());
                            } else {
                                T.s("尚未开售！");
                            }
                        }
                        break;
                    case R.id.btn_remind_me:
                        //提醒我
                        token = Hawk.get("user_token", "");
                        userid = Hawk.get("user_id", "");

                        // Without a token no request is sent, and the login screen opens instead.
                        if (TextUtils.isEmpty(token)) {
                            T.s("您尚未登录，请先登录");
                            LoginWaysActivity.jump(getContext());
                            return;
                        }

                        // The loading dialog opens before the request, and both onError and onNext
                        // close it.
                        AKLoadingDialog.s();
                        if (adapter.getData().get(position) instanceof ProductListBean.DataBean.ItemBean) {
                            ProductListBean.DataBean.ItemBean itemBean = (ProductListBean.DataBean.ItemBean) adapter.getData().get(position);
                            NetWork.getApiService().remindMe(token, userid, userid, itemBean.getGoodsID())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new MySubscriber<BaseBean>(getContext()) {

                                        @Override
                                        public void onError(ExceptionHandle.ResponseThrowable e) {
                                            AKLoadingDialog.close();
                                            T.s("网络错误！请稍后重试。");
                                        }

                                        @Override
                                        public void onNext(BaseBean response) {
                                            AKLoadingDialog.close();
                                            // Flips the local flag only when the response code
                                            // reports success. An error or any other code leaves
                                            // it as it was.
                                            if (TextUtils.equals("1", response.getCode())) {
                                                // Toggle: "0" becomes "1", and any other value, null
                                                // included, becomes "0". notifyItemChanged redraws
                                                // just that row.
                                                if (TextUtils.equals("0", itemBean.getIs_remind())) {
                                                    itemBean.setIs_remind("1");
                                                } else {
                                                    itemBean.setIs_remind("0");
                                                }
                                                adapter.notifyItemChanged(position);
                                            }
                                            // The server message is shown for every reply, success
                                            // or not.
                                            T.s(response.getMessage());
                                        }

                                    });
                        }
                        break;
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Shows the spinner for the first refresh, which starts right after setupView.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
    }

    /**
     * Credentials are re-read here and reused by loadMore, so a login change takes effect from the
     * next refresh. pageNo goes back to 1, and load-more stays off until the response arrives so
     * no new page request starts; the reply of one already sent is dropped.
     */
    private void refresh() {
        token = Hawk.get("user_token", "");
        userid = Hawk.get("user_id", "");
        pageNo = 1;
        listGeneration++;
        mAdapter.setEnableLoadMore(false);
        NetWork.getApiService().getRushBuyList(token, userid, String.valueOf(pageNo), String.valueOf(pageSize), buydate.getStart_time())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductListBean>(getContext()) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // On failure the list is hidden behind the empty view. Load-more stays
                        // disabled until a later refresh gets a reply.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ProductListBean bean) {
                        // Code "1" with no items shows the empty view. Any other code only shows
                        // the message and keeps the current rows.
                        if (TextUtils.equals("1", bean.getCode())) {
                            if (bean.getData().get_item() == null || bean.getData().get_item().size() == 0) {
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                setData(true, bean.getData().get_item());
                            }
                        } else {
                            T.s(bean.getMessage());
                        }
                        // Reopened for every reply, whatever its code.
                        mAdapter.setEnableLoadMore(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void loadMore() {
        // Captures the generation when the request is sent. refresh increments listGeneration, so
        // a reply that arrives after a refresh fails the checks below and is dropped. E.g. sent at
        // 3, refresh moves it to 4, reply ignored.
        final int generation = listGeneration;
        // pageNo is not advanced here. setData advances it only when a page arrives, so a failed
        // page is requested again on retry.
        NetWork.getApiService().getRushBuyList(token, userid, String.valueOf(pageNo), String.valueOf(pageSize), buydate.getStart_time()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ProductListBean>(getContext()) {

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        if (generation != listGeneration) {
                            return;
                        }
                        T.s("网路错误");
                        mAdapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(ProductListBean bean) {
                        if (generation != listGeneration) {
                            return;
                        }
                        if (TextUtils.equals("1", bean.getCode())) {
                            setData(false, bean.getData().get_item());
                        } else {
                            // A code other than "1" counts as a failure. pageNo is unchanged, so
                            // the retry asks for the same page.
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }


    @Override
    protected void reqeustData() {
        // Only calls the base class; the list loads from onCreateViewLazy instead.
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
     * @param event 登录的时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStatusEvent event) {
        // The event can arrive before the view is built; the first load then comes from
        // onCreateViewLazy.
        if (mAdapter == null) {
            return;
        }
        refresh();
    }

    private void setData(boolean isRefresh, List data) {
        // Advances for every page that arrives, refresh or load-more, even an empty one. E.g. with
        // pageSize 10, a refresh of 10 items moves pageNo to 2, and loadMoreComplete lets the next
        // scroll request page 2. A later page of 4 items is appended, and loadMoreEnd(false) shows
        // the end of the list.
        pageNo++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            // An empty page is not appended but still reaches the end check below.
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Fewer items than pageSize, zero included, ends paging. A full page keeps load-more open.
        if (size < pageSize) {
            //第一页如果不够一页就不显示没有更多数据布局
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }
}
