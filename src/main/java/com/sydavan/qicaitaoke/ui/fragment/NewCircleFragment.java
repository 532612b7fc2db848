/*
 * Shows a two-tab feed of recommended goods and share material in one RecyclerView, swapping its
 * adapter and snapping when the tab changes. Requests go through CirclePresenter, and replies
 * arrive in updateUI or loadFail. Those two close the refresh or load-more indicator marked by the
 * isRefresh and isLoadMore flags, then merge the page according to the reply type. Each tab keeps
 * its own page counter, which is advanced around each request and rolled back on a failed
 * load-more; the recommend counter is also rolled back when a page comes back empty. Item taps
 * lead to routing, sharing, login or collect calls, and the host activity is told about tab
 * switches and item state changes.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.CircleMaterialItemAdapter;
import com.sydavan.qicaitaoke.adapter.CirclerRecommendAdapter;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.contract.CircleContract;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleMaterialBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CirclesRecommendBean;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.presenter.CirclePresenter;
import com.sydavan.qicaitaoke.ui.LoginActivity;
import com.sydavan.qicaitaoke.ui.dialog.LoadDialog;
import com.sydavan.qicaitaoke.ui.dialog.ShareDialog;
import com.sydavan.qicaitaoke.ui.shop.ShareProductActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewCircleFragment extends BaseFragment implements CircleContract.View, View.OnClickListener
    , OnRefreshListener, OnLoadMoreListener {

    /**
     * Titles for the two tabs: index 0 is the recommend feed and index 1 the material list,
     * matching the values of currentPosition.
     */
    private String[] tabs = {"推荐", "素材"};
    /**
     * Host activity, set in onAttach, which throws if the context does not implement the
     * interface.
     */
    private OnCircleFragmentInteractionListener mListener;
    private TabLayout tabLayout;
    /**
     * 用于loading的dialog
     */
    private LoadDialog loadDialog;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created in initView; onRefresh and onLoadMore check it for null before using it.
     */
    private CirclePresenter circlePresenter;
    /**
     * Login record read from Hawk under Constants.ISLOGIN; null means not logged in, and requests
     * then send an empty token and user id.
     */
    private LoginBean loginBean;
    private CirclerRecommendAdapter recommendAdapter;
    private CircleMaterialItemAdapter mCircleItemAdapter;
    private RelativeLayout rlNoneNet;
    //分享任务
    private AlibcShowParams alibcShowParams;
    private Map<String, String> exParams;
    private AlibcTaokeParams alibcTaokeParams = null;


    /**
     * Recommend items across all loaded pages; the first non-empty reply's list is adopted and
     * later pages are appended to it, and positions from the adapter index into it.
     */
    private List<CirclesRecommendBean.DataBean.ItemBean> dataList;
    /**
     * Collect checkbox of the last tapped item; it stays unclickable from the tap until updateUI
     * gets a CollectionBean or loadFail runs.
     */
    private CheckBox imgCollection;
    /**
     * Next recommend page to request; setPresenter sends it and then raises it, so after the first
     * request it holds 2.
     */
    private int pageNo = 1;
    /**
     * Set by onRefresh and onLoadMore so that the next reply or failure closes the matching
     * indicator and clears the flag.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Selected tab, 0 for recommend and 1 for material; it decides which counter refresh,
     * load-more and loadFail touch.
     */
    private int currentPosition = 0;
    /**
     * Adapter position of the last tapped recommend item, used when the collect reply arrives to
     * update that same item.
     */
    private int pagePosition = 0;
    private List<CircleMaterialBean.DataBean.ItemBean> circleDatalist;
    /**
     * Material page to request next, reset to 1 on refresh; a reply while it is 1 replaces the
     * list, and later replies are appended.
     */
    private int pageNoCircle = 1;
    /**
     * Last material reply; its total count and page number drive the end-of-list check in
     * onLoadMore.
     */
    private CircleMaterialBean circleBean;
    /**
     * Fixed material page size sent with every material request and used in the end-of-list
     * arithmetic.
     */
    private int pageSize = 10;
    /**
     * Snaps the vertical list one item at a time; it is attached only while the recommend tab is
     * shown.
     */
    private PagerSnapHelper pagerSnapHelper;

    @Override
    void initView() {
        tabLayout = rootView.findViewById(R.id.new_circle_tab);
        mSmartRefreshLayout = rootView.findViewById(R.id.circle_refresh_layout);
        mRecyclerView = rootView.findViewById(R.id.circle_recycler_view);
        rlNoneNet = rootView.findViewById(R.id.rl_none_net);
        mImmersionBar.titleBarMarginTop(tabLayout).statusBarDarkFont(true, 0.2f).init();
        tabLayout.addTab(tabLayout.newTab().setText(tabs[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabs[1]));
        // Both adapters are built up front so that a tab switch only swaps them; the recommend
        // adapter is shown first because tab 0 starts selected.
        mCircleItemAdapter = new CircleMaterialItemAdapter();
        recommendAdapter = new CirclerRecommendAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(recommendAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        loginBean = Hawk.get(Constants.ISLOGIN, null);
        circlePresenter = new CirclePresenter(getContext(), this);
        // start() is the same call that refresh and load-more use for recommend pages;
        // loadCircleData then requests material page 1 in advance, so the second tab has data
        // before it is opened.
        circlePresenter.start();
        loadCircleData();
        addListener();
    }

    @Override
    public int getLayoutResources() {
        return R.layout.new_circle_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loading dialog shown on a share tap is dismissed only here, when the fragment stops.
        if (loadDialog != null)
            loadDialog.dismiss();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    private void addListener() {
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
        rlNoneNet.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPosition = tab.getPosition();
                // Switching tabs swaps the adapter and snapping but keeps both lists and page
                // counters, so each tab resumes where it was; the host gets a null item and the
                // tab flag.
                if (tab.getPosition() == 0) {
                    pagerSnapHelper.attachToRecyclerView(mRecyclerView);
                    mRecyclerView.setAdapter(recommendAdapter);
                    mListener.onFragmentInteraction(null, true);
                } else {
                    // Detaching the snap helper lets the material list scroll freely instead of
                    // one item per page.
                    pagerSnapHelper.attachToRecyclerView(null);
                    mRecyclerView.setAdapter(mCircleItemAdapter);
                    mListener.onFragmentInteraction(null, false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mCircleItemAdapter.setOnCircleItemClickListener(new CircleMaterialItemAdapter.OnCircleShareItemClickListener() {
            @Override
            public void onCircleItemClick(View view, int position, final String url, final String title, final String content) {
                // Each tap opens a new share dialog, and its channel index 0 to 3 picks the share
                // method; the loading dialog is created once and then reused.
                ShareDialog dialog = new ShareDialog(view.getContext());
                dialog.show();
                dialog.setOnShareItemClickListener(new ShareDialog.OnShareItemClickListener() {
                    @Override
                    public void onShareItemClick(View v, int position) {
                        if (loadDialog == null)
                            loadDialog = new LoadDialog(getContext());
                        switch (position) {
                            case 0://微信好友
                                share_WxFriend(url, content, title);
                                loadDialog.show();
                                break;
                            case 1://QQ好友
                                share_QQFriend(url, content, title);
                                loadDialog.show();
                                break;
                            case 2://QQ空间
                                share_Qzone(url, content, title);
                                loadDialog.show();
                                break;
                            case 3://朋友圈
                                share_CircleFriend(url, content, title);
                                loadDialog.show();
                                break;
                        }
                    }
                });
            }
        });
        recommendAdapter.setInteractiveListener(new CirclerRecommendAdapter.OnViewInteractiveListener() {
            @Override
            public void onInteractiveListener(CirclesRecommendBean.DataBean.ItemBean itemBean) {
                if (mListener != null)
                    mListener.onFragmentInteraction(itemBean, true);
            }
        });
        recommendAdapter.setRightItemClickListener(new CirclerRecommendAdapter.OnRightItemClickListener() {
            @Override
            public void OnItemClick(View v, CirclesRecommendBean.DataBean.ItemBean bean, int flag, int position) {
                // flag says which control of the item was tapped: 0 opens its coupon link, 1 is
                // the collect checkbox and 2 is product sharing.
                pagePosition = position;
                switch (flag) {
                    case 0:
                        // Opens the item's getQuan_link URL through the "/app/alisdk" route,
                        // asking for native opening with istaoke set to 1.
                        ARouter.getInstance().build("/app/alisdk")
                                .withString("url", dataList.get(position).getQuan_link())
                                .withString("opentype", "native")
                                .withInt("istaoke", 1)
                                .navigation();
                        break;
                    case 1:
                        if (v instanceof CheckBox) {
                            imgCollection = (CheckBox) v;
                            if (dataList != null && dataList.size() > pagePosition) {
                                // Clicks are blocked until the collect reply or failure arrives,
                                // so a second tap cannot send a conflicting request.
                                imgCollection.setClickable(false);
                                if (loginBean == null) {
                                    loginBean = Hawk.get(Constants.ISLOGIN, null);
                                }
                                if (loginBean != null) {
                                    // The box's checked state here picks the call: checked sends
                                    // collectProduct with type "1", unchecked sends
                                    // cancelCollection.
                                    if (imgCollection.isChecked()) {
                                        circlePresenter.collectProduct(loginBean.getData().getUser_info().getToken(),
                                                String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                                                dataList.get(pagePosition).getGoodsID(), "1");
                                    } else {
                                        circlePresenter.cancelCollection(loginBean.getData().getUser_info().getToken(),
                                                String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                                                dataList.get(pagePosition).getGoodsID());
                                    }
                                } else {
                                    // When not logged in, the box is reset from the item's stored
                                    // is_collection value and re-enabled before the login screen
                                    // opens.
                                    if (dataList.get(pagePosition).getIs_collection() == 1) {
                                        imgCollection.setChecked(true);
                                    } else {
                                        imgCollection.setChecked(false);
                                    }
                                    imgCollection.setClickable(true);
                                    LoginActivity.jump(getContext());
                                }
                            }
                        }
                        break;
                    case 2:
                        // Login is reread on every share tap, so a login made since the fragment
                        // opened is picked up.
                        loginBean = Hawk.get(Constants.ISLOGIN, null);
                        if (loginBean != null) {
                            ShareProductActivity.jump(getContext(), bean.getGoodsID(), bean.getShare_money());
                        } else {
                            LoginActivity.jump(getContext());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void updateUI(Object obj) {
        // Indicators close with a 200 ms delay whatever the reply type, and only the one whose
        // flag was set.
        if (isRefresh) {
            mSmartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            mSmartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        if (obj instanceof CirclesRecommendBean) {
            CirclesRecommendBean bean = (CirclesRecommendBean) obj;
            if (TextUtils.equals("1", bean.getCode())) {
                // An empty page undoes the raise made in setPresenter; for example, when page 3
                // comes back empty, pageNo goes from 4 back to 3. The adapter is still refreshed
                // either way.
                if (bean.getData().get_item() == null || bean.getData().get_item().size() == 0) {
                    pageNo--;
                } else {
                    if (dataList == null) {
                        dataList = bean.getData().get_item();
                    } else {
                        dataList.addAll(bean.getData().get_item());
                    }
                }
                recommendAdapter.setDataChange(dataList);
            }
        } else if (obj instanceof CollectionBean) {
            // The box is re-enabled whatever the outcome of the collect call.
            imgCollection.setClickable(true);
            CollectionBean bean = (CollectionBean) obj;
            // On success the item's stored flag follows the box, so a later logged-out tap
            // restores the right state.
            if (TextUtils.equals(bean.getCode(), "1")) {
                if (imgCollection.isChecked()) {
                    if (dataList.size() > pagePosition)
                        dataList.get(pagePosition).setIs_collection(1);
                } else {
                    if (dataList.size() > pagePosition)
                        dataList.get(pagePosition).setIs_collection(0);
                }
            } else {
                // On a failed reply the box goes back to the state it had before the tap, whether
                // the user was collecting or cancelling.
                imgCollection.setChecked(!imgCollection.isChecked());
            }
            showToast(bean.getMessage());
            //通知监听者收藏状态已变化
            if (mListener != null && dataList != null && dataList.size() > pagePosition)
                mListener.onFragmentInteraction(dataList.get(pagePosition), true);
        } else if (obj instanceof CircleMaterialBean) {
            circleBean = (CircleMaterialBean) obj;
            if (circleDatalist == null)
                circleDatalist = new ArrayList<>();
            // Page 1 replaces the whole list, as after a refresh; any other page is appended at
            // the end.
            if (pageNoCircle == 1) {
                circleDatalist = circleBean.getData().get_item();
            } else {
                circleDatalist.addAll(circleDatalist.size(), circleBean.getData().get_item());
            }
            mCircleItemAdapter.setChange(circleDatalist);
        }
    }

    @Override
    public void loadFail(String msg) {
        // A failed load-more rolls back the counter of the currently selected tab so that the next
        // attempt asks for the same page; a failed refresh only closes its indicator.
        if (isRefresh) {
            mSmartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            if (currentPosition == 0)
                pageNo--;
            else
                pageNoCircle--;
            mSmartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        // Also frees a collect checkbox that was waiting on the failed call.
        if (imgCollection != null)
            imgCollection.setClickable(true);
    }

    @Override
    public void setPresenter(CircleContract.Presenter presenter) {
        // Reread only when unset, so a login made after the fragment opened is used for the
        // request.
        if (loginBean == null) {
            loginBean = Hawk.get(Constants.ISLOGIN, null);
        }
        // pageNo is raised after each request, so the page sent is the value held on entry.
        // updateUI lowers it again when a page comes back empty, so the same page is asked
        // for next time.
        if (loginBean != null) {
            presenter.getCircleRecommend(loginBean.getData().getUser_info().getToken(),
                    String.valueOf(loginBean.getData().getUser_info().getUser_id()), String.valueOf(pageNo));
        } else {
            presenter.getCircleRecommend("", "", String.valueOf(pageNo));
        }
        pageNo++;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_none_net) {
            // Acts only when the host BaseActivity reports a connection. The recommend tab
            // restarts from page 1 with an emptied list, while the material tab uses autoRefresh,
            // which runs onRefresh.
            if (((BaseActivity) getActivity()).isNetConnect()) {
                rlNoneNet.setVisibility(View.GONE);
                if (currentPosition == 0) {
                    if (dataList != null) {
                        dataList.clear();
                        recommendAdapter.setDataChange(dataList);
                    }
                    pageNo = 1;
                    mSmartRefreshLayout.setVisibility(View.VISIBLE);
                    circlePresenter.start();
                } else {
                    mSmartRefreshLayout.setVisibility(View.VISIBLE);
                    mSmartRefreshLayout.autoRefresh();
                }
            } else
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        isRefresh = true;
        if (circlePresenter != null) {
            // Clears the no-more-data state that onLoadMore may have set at the end of the
            // material list.
            refreshLayout.setNoMoreData(false);
            if (currentPosition == 0) {
                // The recommend refresh empties the list first, so the page-1 reply in updateUI
                // starts from nothing.
                pageNo = 1;
                if (dataList != null) {
                    dataList.clear();
                    recommendAdapter.setDataChange(dataList);
                }
                circlePresenter.start();
            } else {
                pageNoCircle = 1;
                loadCircleData();
            }

        } else {
            // Without a presenter there is nothing to load, so the indicator is closed after one
            // second.
            refreshLayout.finishRefresh(1000);
            isRefresh = false;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        isLoadMore = true;
        // The end check uses the last reply's count. With count 25 and pageSize 10, mod is 5 and
        // the limit (25-5)/10 is 2, so pages 2 and 3 load and the next pull ends with no more
        // data. With count 20, mod is 0, the limit is 2 and only page 2 follows page 1.
        if (circlePresenter != null && circleBean != null && currentPosition == 1) {
            int mod = circleBean.getData().getCount() % pageSize;
            if (mod == 0) {
                if (pageNoCircle < (circleBean.getData().getCount() - mod) / pageSize) {
                    // The next page is the reply's own page number plus one, not the local counter
                    // plus one.
                    pageNoCircle = Integer.parseInt(circleBean.getData().getPage()) + 1;
                    loadCircleData();
                } else {
                    refreshLayout.finishLoadMore(1000);
                    isLoadMore = false;
                }
            } else if (mod > 0 && pageNoCircle <= (circleBean.getData().getCount() - mod) / pageSize) {
                pageNoCircle = Integer.parseInt(circleBean.getData().getPage()) + 1;
                loadCircleData();
            } else {
                // The third argument marks no more data, which onRefresh later clears.
                refreshLayout.finishLoadMore(1000, true, true);
                isLoadMore = false;
            }
        } else if (circlePresenter != null && currentPosition == 0) {
            // The recommend tab has no end check here; an empty page is handled by updateUI
            // rolling pageNo back.
            circlePresenter.start();
        } else {
            refreshLayout.finishLoadMore(1000);
            isLoadMore = false;
        }
    }

    private void loadCircleData() {
        // Sends the current pageNoCircle with the fixed page size; callers set the counter before
        // calling.
        if (loginBean != null) {
            circlePresenter.getCircleMaterial(loginBean.getData().getUser_info().getToken(),
                    String.valueOf(loginBean.getData().getUser_info().getUser_id()),
                    String.valueOf(pageNoCircle), String.valueOf(pageSize));
        } else {
            circlePresenter.getCircleMaterial("", "",
                    String.valueOf(pageNoCircle), String.valueOf(pageSize));
        }
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCircleFragmentInteractionListener) {
            mListener = (OnCircleFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onNetChange(int netState) {
        // Only the no-network state is handled: the list is hidden and the retry overlay shown,
        // and recovery waits for a tap on the overlay in onClick.
        if (netState == NetworkUtils.NETWORK_NONE) {
            mSmartRefreshLayout.setVisibility(View.GONE);
            rlNoneNet.setVisibility(View.VISIBLE);
        }
    }

    private void share_WxFriend(final String url, String content,String title) {
    }

    private void share_QQFriend(String url, String content, final String title) {
    }

    private void share_Qzone(String url, String content, String title) {
    }

    private void share_CircleFriend(String url, String title, String content) {
    }

    /**
     * bean is null on tab switches; isRecommend is true for recommend events and false when the
     * material tab is selected.
     */
    public interface OnCircleFragmentInteractionListener {
        void onFragmentInteraction(CirclesRecommendBean.DataBean.ItemBean bean, boolean isRecommend);
    }

}
