/*
 * Shows a paged, pull-to-refresh list of circle posts and opens a web view for the tapped item's
 * id. Gestures set pageNo and call the presenter's start(). setPresenter sends getCircles with the
 * stored login, or with empty strings. updateUI or loadFail close the pending gesture before the
 * list is replaced or extended. Pages hold 10 items, the server's page number arrives as text, and
 * every CircleBean response is applied without checking a result code.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.CircleItemAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.CircleContract;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.presenter.CirclePresenter;
import com.sydavan.qicaitaoke.ui.webView.CircleWebViewActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CircleFragment extends BaseFragment
        implements OnRefreshListener, OnLoadMoreListener, CircleContract.View, View.OnClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private CircleItemAdapter mCircleItemAdapter;
    /**
     * Last response; onLoadMore takes the total count and the current page from it.
     */
    private CircleBean circleBean;
    private CirclePresenter circlePresenter;
    /**
     * 1-based page for the next request; a value of 1 makes updateUI replace the list instead of
     * appending to it.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private List<CircleBean.DataBean.ItemBean> dataList;
    private RelativeLayout rlNoneNet;
    private TextView title;

    @Override
    public int getLayoutResources() {
        return R.layout.circle_layout;
    }

    @Override
    void initView() {
        mSmartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.circle_refresh_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.circle_recycler_view);
        title = (TextView) rootView.findViewById(R.id.circle_title);
        rlNoneNet = (RelativeLayout) rootView.findViewById(R.id.rl_none_net);
        mCircleItemAdapter = new CircleItemAdapter();
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Adds a top margin to the title so it sits below the status bar, with dark status bar
        // icons.
        mImmersionBar.titleBarMarginTop(title).statusBarDarkFont(true, 0.2f).init();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mCircleItemAdapter);

        circlePresenter = new CirclePresenter(getActivity(), this);
        circlePresenter.start();

        mCircleItemAdapter.setOnCircleItemClickListener(new CircleItemAdapter.OnCircleItemClickListener() {
            @Override
            public void onCircleItemClick(View view, int position) {
                // Taps before the first response are ignored; otherwise the item's numeric id is
                // passed as text.
                if (dataList != null) {
                    CircleWebViewActivity.jump(getActivity(), String.valueOf(dataList.get(position).getId()));
                }
            }
        });

        rlNoneNet.setOnClickListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        if (circlePresenter != null) {
            // Restart at page 1 and clear the no-more-data state so load-more works again after
            // the end was reached.
            pageNo = 1;
            refreshLayout.setNoMoreData(false);
            circlePresenter.start();
        } else {
            refreshLayout.finishRefresh(1000);
            isRefresh = false;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;

        if (circlePresenter != null && circleBean != null) {
            // items left over after the last full page
            int remainder = circleBean.getData().getCount() % pageSize;
            // With pageSize 10, count 30 gives 3 full pages: pages load while pageNo is below 3,
            // and page 3 ends the list.
            if (remainder == 0) {
                if (pageNo < (circleBean.getData().getCount() - remainder) / pageSize) {
                    // The page arrives as a string and is parsed; text that is not a number makes
                    // parseInt throw NumberFormatException.
                    pageNo = Integer.parseInt(circleBean.getData().getPage()) + 1;
                    circlePresenter.start();
                } else {
                    refreshLayout.finishLoadMore(1000, true, true);
                    isLoadMore = false;
                }
            } else if (remainder > 0 && pageNo <= (circleBean.getData().getCount() - remainder) / pageSize) {
                pageNo = Integer.parseInt(circleBean.getData().getPage()) + 1;
                circlePresenter.start();
            } else {
                // The end is reached: close after one second, marked successful and with no more
                // data.
                refreshLayout.finishLoadMore(1000, true, true);
                isLoadMore = false;
            }
        } else {
            // No response yet, so there is nothing to page from; just close the footer.
            refreshLayout.finishLoadMore(1000);
            isLoadMore = false;
        }
    }

    @Override
    public void setPresenter(CircleContract.Presenter presenter) {
        LoginBean loginBean = Hawk.get(Constants.ISLOGIN, null);
        // Logged-in users send their token and user id; guests send empty strings for both.
        if (loginBean != null) {
            presenter.getCircles(loginBean.getData().getUser_info().getToken(),
                    String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                    String.valueOf(pageNo),
                    String.valueOf(pageSize));
        } else {
            presenter.getCircles("", "", String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    /**
     * Mark which gesture is waiting for a response, so updateUI and loadFail close only that
     * animation.
     */
    private boolean isRefresh, isLoadMore;

    @Override
    public void updateUI(Object object) {
        // Pending gestures close before the payload is examined, even if it is not a CircleBean.
        if (isRefresh) {
            mSmartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            mSmartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        if (object instanceof CircleBean) {
            circleBean = (CircleBean) object;
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            // Page 1 adopts the response's own item list; later pages are appended to it, so the
            // adapter always gets the accumulated list.
            if (pageNo == 1) {
                dataList = circleBean.getData().get_item();
            } else {
                dataList.addAll(dataList.size(), circleBean.getData().get_item());
            }
            mCircleItemAdapter.setChange(dataList);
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
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void onNetChange(int netState) {
        // No connection hides the list behind the retry panel; any other state shows the list.
        if (netState == NetworkUtils.NETWORK_NONE) {
            mSmartRefreshLayout.setVisibility(View.GONE);
            rlNoneNet.setVisibility(View.VISIBLE);
        } else {
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
            rlNoneNet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_none_net) {
            if (((BaseActivity) getActivity()).isNetConnect()) {
                mSmartRefreshLayout.setVisibility(View.VISIBLE);
                rlNoneNet.setVisibility(View.GONE);
                // autoRefresh runs the refresh animation and calls onRefresh, which reloads page
                // 1.
                mSmartRefreshLayout.autoRefresh();
            } else {
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
