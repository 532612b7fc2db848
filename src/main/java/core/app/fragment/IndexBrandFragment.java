/*
 * Shows a paged, pull-to-refresh list of brand shops loaded with getBrandShop, and opens a shop
 * screen when an item's row is tapped. refresh() reloads page 1 and turns load-more back on when
 * it succeeds. loadMore() reuses the credentials and the pageNo that refresh() and setData() left
 * behind. setData() is the only place that advances pageNo, and it ends paging once a page comes
 * back shorter than pageSize.
 */
package core.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.shop.BrandShopActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.BrandAdapter;
import core.app.utils.T;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @todo 首页-品牌
 */

public class IndexBrandFragment extends AKBaseFragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BrandAdapter mAdapter;
    private int pageSize = 10;
    /**
     * Next page to request. refresh() resets it to 1 and each accepted response raises it by one,
     * so after the first page a load-more asks for page 2.
     */
    private int pageNo = 1;
    /**
     * Read from Hawk in refresh() and reused by loadMore(), so load-more requests depend on
     * refresh() having run first.
     */
    private String token;
    private String userid;
    /**
     * Kept so refresh() can cancel a page request still in flight, which could otherwise append
     * old rows after the list is reset to page 1.
     */
    private Subscription mLoadMoreSubscription;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.index_brand_layout);
        initView();
        setupView();
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.brand_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) $(R.id.brand_recycler_view);
    }

    private void setupView() {
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mAdapter = new BrandAdapter(R.layout.index_brand_item_layout);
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
                BrandBean.DataBean.ItemBean itemBean = (BrandBean.DataBean.ItemBean) adapter.getData().get(position);
                if (view.getId() == R.id.brand_item_rl) {
                    // Only taps on the brand_item_rl row act. The whole item is stored in Hawk
                    // under Constants.BRAND_SHOP, while only its shop id is passed to the next
                    // screen.
                    Hawk.put(Constants.BRAND_SHOP, itemBean);
                    BrandShopActivity.jump(getActivity(), itemBean.getShop_id());
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The spinner shows at once and is stopped by the response or error of the first
        // refresh(), which reqeustData() starts.
        mSwipeRefreshLayout.setRefreshing(true);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
    }

    private void refresh() {
        token = Hawk.get("user_token", "");
        userid = Hawk.get("user_id", "");
        if (mLoadMoreSubscription != null) {
            mLoadMoreSubscription.unsubscribe();
        }
        pageNo = 1;
        // Load-more is switched back on only in onNext, so after a failed refresh no page request
        // runs until a later refresh succeeds.
        mAdapter.setEnableLoadMore(false);
        NetWork.getApiService().getBrandShop(token, userid, String.valueOf(pageNo), String.valueOf(pageSize)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<BrandBean>(getContext()) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BrandBean brandBean) {
                // Only a code of "1" replaces the rows. Otherwise the old rows stay, though
                // load-more is still re-enabled and the spinner stopped.
                if (TextUtils.equals("1", brandBean.getCode())) {
                    setData(true, brandBean.getData().get_item());
                }
                mAdapter.setEnableLoadMore(true);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void loadMore() {
        mLoadMoreSubscription = NetWork.getApiService().getBrandShop(token, userid, String.valueOf(pageNo), String.valueOf(pageSize)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<BrandBean>(getContext()) {
            @Override
            public void onError(ExceptionHandle.ResponseThrowable throwable) {
                T.s("网路错误");
                // A failed page leaves pageNo unchanged, so the next load-more asks for the same
                // page again.
                mAdapter.loadMoreFail();
            }

            @Override
            public void onNext(BrandBean brandBean) {
                if (TextUtils.equals("1", brandBean.getCode())) {
                    setData(false, brandBean.getData().get_item());
                } else {
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Example with pageSize 10: a refresh returning 10 rows replaces the list, pageNo becomes 2
     * and loadMoreComplete() keeps paging. A next page of 4 rows is appended and
     * loadMoreEnd(false) stops further requests. A null list counts as 0 rows, and pageNo still
     * advances for it.
     */
    private void setData(boolean isRefresh, List list) {
        pageNo++;
        final int size = list == null ? 0 : list.size();
        if (isRefresh) {
            mAdapter.setNewData(list);
        } else {
            if (size > 0) {
                mAdapter.addData(list);
            }
        }
        if (size < pageSize) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * 首次加载数据
     */
    @Override
    protected void reqeustData() {
        super.reqeustData();
        refresh();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
    }

}
