/*
 * Shows a paged, pull-to-refresh list of brand shops and opens a shop screen when an item image is
 * tapped. Gestures set pageNo and call the presenter's start(). setPresenter builds the
 * getBrandShop request from the stored login, or from empty strings, plus pageNo and pageSize.
 * Responses reach updateUI or loadFail, which close whichever gesture is pending and then replace
 * or extend dataList for the adapter. onNetChange swaps the list for a no-network panel, and
 * tapping that panel retries.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.BrandShopAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.BrandContract;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.presenter.BrandPresenter;
import com.sydavan.qicaitaoke.ui.shop.BrandShopActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BrandFragment extends BaseFragment
        implements OnRefreshListener, OnLoadMoreListener
        , BrandContract.View, View.OnClickListener {

    private BrandPresenter brandPresenter;
    private BrandShopAdapter brandShopAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private List<BrandBean.DataBean.ItemBean> dataList;
    /**
     * 1-based page sent with the next request; it is reset to 1 on refresh so updateUI replaces
     * the list rather than appending to it.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private RecyclerView mRecyclerView;
    private RelativeLayout rlNoneNet;
    private View topLayout;
    /**
     * Last response received; onLoadMore reads its total count and page number to decide whether
     * another page exists.
     */
    private BrandBean brandBean;
    /**
     * Mark a refresh or load-more that is waiting for a response, so updateUI and loadFail close
     * only that gesture's animation.
     */
    private boolean isRefresh, isLoadMore;

    @Override
    public int getLayoutResources() {
        return R.layout.brand_layout;
    }

    @Override
    void initView() {
        rootView.findViewById(R.id.video_top_layout);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.video_refresh_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.video_buy_recycler_view);
        rlNoneNet = (RelativeLayout) rootView.findViewById(R.id.rl_none_net);
        this.topLayout = rootView.findViewById(R.id.rl_top_layout);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        brandShopAdapter = new BrandShopAdapter();
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(brandShopAdapter);

        addListener();

        brandPresenter = new BrandPresenter(getActivity(), this);
        brandPresenter.start();
        // Pushes the top layout below the status bar and makes the status bar icons dark.
        mImmersionBar.titleBarMarginTop(this.topLayout).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void addListener() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        brandShopAdapter.setOnItemImgClickListener(new BrandShopAdapter.OnItemImgClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked item is saved in Hawk under BRAND_SHOP, then the shop screen opens
                // with that item's shop id.
                Hawk.put(Constants.BRAND_SHOP,dataList.get(position));
                BrandShopActivity.jump(getActivity(), dataList.get(position).getShop_id());
            }
        });

        rlNoneNet.setOnClickListener(this);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        if (brandPresenter != null) {
            // Page 1 makes updateUI replace the list, and clearing the no-more-data state lets
            // load-more work again after the end was reached.
            pageNo = 1;
            refreshLayout.setNoMoreData(false);
            brandPresenter.start();
        } else {
            refreshLayout.finishRefresh(1000);
            isRefresh = false;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        if (brandPresenter != null && brandBean != null) {
            // items left over after the last full page
            int remainder = brandBean.getData().getCount() % pageSize;
            // Example with pageSize 20: count 40 has 2 full pages, so pages load while pageNo is
            // below 2; count 0 stops at once.
            if (remainder == 0) {
                if (pageNo < (brandBean.getData().getCount() - remainder) / pageSize) {
                    // The next page comes from the page number the server reported, not from the
                    // local pageNo.
                    pageNo = brandBean.getData().getPage() + 1;
                    brandPresenter.start();
                } else {
                    // Closes after one second, marked successful and with no more data, which
                    // stops further load-more.
                    refreshLayout.finishLoadMore(1000, true, true);
                    isLoadMore = false;
                }
            } else if (remainder > 0 && pageNo <= (brandBean.getData().getCount() - remainder) / pageSize) {
                pageNo = brandBean.getData().getPage() + 1;
                brandPresenter.start();
            } else {
                refreshLayout.finishLoadMore(1000, true, true);
                isLoadMore = false;
            }
        } else {
            refreshLayout.finishLoadMore(1000);
            isLoadMore = false;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_none_net) {
            if (((BaseActivity) getActivity()).isNetConnect()) {
                smartRefreshLayout.setVisibility(View.VISIBLE);
                rlNoneNet.setVisibility(View.GONE);
                // autoRefresh shows the refresh animation and triggers onRefresh, which reloads
                // page 1.
                smartRefreshLayout.autoRefresh();
            } else {
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setPresenter(BrandContract.Presenter presenter) {
        LoginBean loginBean = Hawk.get(Constants.ISLOGIN, null);
        // Logged-in users send their token and user id; otherwise both are sent as empty strings.
        if (loginBean != null) {
            presenter.getBrandShop(loginBean.getData().getUser_info().getToken(),
                    String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                    String.valueOf(pageNo), String.valueOf(pageSize));
        } else {
            presenter.getBrandShop("", "", String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    @Override
    public void updateUI(Object object) {
        // Gestures are closed before the payload is checked, so the spinner stops even for an
        // unexpected object or an error code.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }

        if (isLoadMore) {
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }

        if (object instanceof BrandBean) {
            brandBean = (BrandBean) object;
            // Only code "1" counts as success; any other code shows the server message and leaves
            // the list unchanged.
            if (TextUtils.equals("1", (brandBean.getCode()))) {
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                if (pageNo == 1) {
                    // Page 1 adopts the response's own item list, so later pages are appended into
                    // that same list object.
                    dataList = brandBean.getData().get_item();
                } else {
                    dataList.addAll(dataList.size(), brandBean.getData().get_item());
                }
                brandShopAdapter.setChange(dataList);
            } else {
                Toast.makeText(getActivity(), brandBean.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void loadFail(String message) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void onNetChange(int netState) {
        // Swaps the list for the no-network panel; any state other than NETWORK_NONE shows the
        // list again.
        if (netState == NetworkUtils.NETWORK_NONE) {
            smartRefreshLayout.setVisibility(View.GONE);
            rlNoneNet.setVisibility(View.VISIBLE);
        } else {
            smartRefreshLayout.setVisibility(View.VISIBLE);
            rlNoneNet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        mRecyclerView.setAdapter(null);
        brandShopAdapter = null;
        super.onDestroyView();
    }

    /**
     * Walks the view tree depth-first, clearing each background's drawable callback and then
     * emptying each ViewGroup.
     */
    public void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
