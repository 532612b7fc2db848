/*
 * Shows a paged list of the logged-in user's fans, with SmartRefreshLayout pull-to-refresh and
 * load-more, filtered by a member level and a layer string. The host calls update(type) to pick a
 * filter, which sets level and the header views and then triggers a refresh. Refresh resets pageNo
 * to 1 and load-more advances it, and each then calls the presenter's start. The getFans request
 * itself is sent from setPresenter, using the current pageNo, pageSize, level and layer. Responses
 * come back through updateUI, which replaces or extends dataList and fills the counters, and
 * failures come back through loadFail.
 */
package com.sydavan.qicaitaoke.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.adapter.FansAdapter;
import com.sydavan.qicaitaoke.mvp.contract.FansContract;
import com.sydavan.qicaitaoke.mvp.model.bean.FansBean;
import com.sydavan.qicaitaoke.mvp.model.bean.LoginBean;
import com.sydavan.qicaitaoke.mvp.presenter.FansPresenter;
import com.sydavan.qicaitaoke.ui.personInfo.FansSubActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import core.app.crash.log.AKLog;

import java.util.ArrayList;
import java.util.List;

public class FansFragment extends BaseFragment implements FansContract.View, OnRefreshListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;

    private FansAdapter fansAdapter;

    /**
     * These flags are set when a refresh or load-more starts and cleared once updateUI or loadFail
     * closes the matching indicator, so a response only finishes the animation that is actually
     * running.
     */
    private boolean isRefresh;
    private boolean isLoadMore;

    private TextView singleVip;
    private TextView singleVipNum;
    private TextView commonVip;
    private TextView commonVipNum;
    private TextView superVip;
    private TextView superVipNum;

    private LinearLayout llSingle;
    private LinearLayout llAll;

    /**
     * The filter chosen by update: 0 shows both the plain and the super counters, 1 and 2 each
     * show one counter, and any other value shows the remainder of the total.
     */
    private int type;

    /**
     * This is the 1-based page index sent with getFans; page 1 replaces the list in updateUI and
     * any higher page appends to it.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private static final String LEVEL = "level";
    private static final String LAYER = "layer";

    private LoginBean loginBean;
    private FansPresenter fansPresenter;
    private FansBean fansBean;
    /**
     * After a page-1 response this is the bean's own item list, not a copy, so later pages are
     * added to that list.
     */
    private List<FansBean.DataBean.ItemBean> dataList;

    /**
     * It stays -1 until set from the arguments or by update, which maps type 0 to -1, 1 to 0, 2 to
     * 1 and anything else to 2.
     */
    private int level = -1;

    private String layer = "-1";
    private OnFragmentInteractionListener mListener;

    public FansFragment() {
        // Required empty public constructor
    }

    /**
     * The system keeps Bundle arguments when it re-creates the fragment, unlike constructor
     * parameters; onCreate reads them back into level and layer.
     */
    public static FansFragment newInstance(int level, String layer) {
        FansFragment fragment = new FansFragment();
        Bundle args = new Bundle();
        args.putInt(LEVEL, level);
        args.putString(LAYER, layer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, level stays -1 and layer stays "-1".
        if (getArguments() != null) {
            level = getArguments().getInt(LEVEL);
            layer = getArguments().getString(LAYER);
        }
    }

    @Override
    public int getLayoutResources() {
        return R.layout.fans_layout;
    }

    @Override
    void initView() {

        llSingle = rootView.findViewById(R.id.ll_single);
        llAll = rootView.findViewById(R.id.ll_all);

        recyclerView = rootView.findViewById(R.id.fans_recycler_view);
        smartRefreshLayout = rootView.findViewById(R.id.fans_refresh_layout);
        singleVip = rootView.findViewById(R.id.txt_single);
        singleVipNum = rootView.findViewById(R.id.txt_single_vip_num);

        commonVip = rootView.findViewById(R.id.txt_common_vip);
        commonVipNum = rootView.findViewById(R.id.txt_common_vip_num);

        superVip = rootView.findViewById(R.id.txt_super_vip);
        superVipNum = rootView.findViewById(R.id.txt_super_vip_num);

        // The adapter starts empty and is filled by setChange in updateUI.
        fansAdapter = new FansAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(fansAdapter);

        addListener();

        // The presenter gets this fragment as its view; start is first called here, with pageNo
        // still 1.
        fansPresenter = new FansPresenter(getActivity(), this);
        fansPresenter.start();

    }

    private void addListener() {
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);

        fansAdapter.setOnItemClickListener(new FansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes dataList, which is the same list last passed to setChange, so
                // the clicked row maps to its fan's id and nickname.
                FansSubActivity.jump(getActivity(), dataList.get(position).getId(),
                        dataList.get(position).getNick_name());
            }
        });
    }

    /**
     * initView must have run first, because this method touches the layouts and the refresh
     * layout. For example, type 2 shows the single block with the silver-member label and sends
     * level 1.
     */
    public void update(int type) {
        this.type = type;
        if (type == 0) {
            llSingle.setVisibility(View.GONE);
            llAll.setVisibility(View.VISIBLE);
            level = -1;
        } else {
            llSingle.setVisibility(View.VISIBLE);
            llAll.setVisibility(View.GONE);
            if (type == 1) {
                level = 0;
                singleVip.setText("爱尚会员");
            } else if (type == 2) {
                singleVip.setText("银牌会员");
                level = 1;
            } else {
                singleVip.setText("金牌会员");
                level = 2;
            }
        }
        // autoRefresh runs the refresh listener, so onRefresh resets pageNo to 1 and reloads with
        // the new level.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host makes onAttach throw.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String uri, String methodName);
    }

    @Override
    public void setPresenter(FansContract.Presenter presenter) {

        // The login record is read from Hawk once and then cached; without it no request is sent.
        if (loginBean == null) {
            loginBean = Hawk.get(Constants.ISLOGIN, null);
        }

        if (loginBean != null) {
            AKLog.e("pageNo = " + pageNo);
            presenter.getFans(loginBean.getData().getUser_info().getToken(),
                    String.valueOf(loginBean.getData().getUser_info().getUser_id())
                    ,String.valueOf(pageNo),String.valueOf(pageSize), String.valueOf(level),
                    layer,"");
        }

    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        isRefresh = true;
        // This clears the no-more-data state left by the last load-more, so loading can resume
        // from page 1.
        layout.setNoMoreData(false);
        if (fansPresenter != null) {
            pageNo = 1;
            fansPresenter.start();
        } else {
            // With no presenter yet, no response will come, so the indicator closes after 1000 ms
            // and the flag is dropped.
            layout.finishRefresh(1000);
            isRefresh = false;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        isLoadMore = true;
        // fansBean comes from the last successful response; until one arrives there is no count to
        // page against, so the indicator just closes.
        if (fansPresenter != null && fansBean != null) {

            int remainder = fansBean.getData().getCount() % pageSize;

            if (remainder == 0) {

                // Count 40 and page size 20 give fullPages = 2. From page 1 the next request is
                // page 2; on page 2 loading stops.
                int fullPages = (fansBean.getData().getCount() - remainder) / pageSize;

                if (pageNo < fullPages) {
                    // The next page is taken from the page number the server reported, not from
                    // the local counter.
                    pageNo = Integer.parseInt(fansBean.getData().getPage()) + 1;
                    fansPresenter.start();
                }else {
                    // The arguments are the delay in ms, success and no-more-data; the last one
                    // blocks further load-more until onRefresh clears it.
                    layout.finishLoadMore(1000, true, true);
                    isLoadMore = false;
                }
            } else if (remainder > 0) {
                // Count 45 gives remainder = 5 and fullPages = 2, so there are 3 pages. Requests
                // continue while pageNo <= 2, and stop once page 3 is loaded.
                int fullPages = (fansBean.getData().getCount() - remainder) / pageSize;
                if (pageNo <= fullPages) {
                    pageNo++;
                    AKLog.e("pageNo = " + pageNo);
                    fansPresenter.start();
                } else {
                    layout.finishLoadMore(1000, true, true);
                    isLoadMore = false;
                }
            } else {
                // Only reached when count is negative. Count 0 takes the remainder == 0 path with
                // fullPages = 0 and stops as well.
                layout.finishLoadMore(1000, true, true);
                isLoadMore = false;
            }

        } else {
            layout.finishLoadMore(1000);
            isLoadMore = false;
        }
    }

    @Override
    public void updateUI(Object obj) {
        if (isRefresh) {
            // The indicators close before the payload is checked, so a result that is not a
            // FansBean still ends the animation.
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }

        if (isLoadMore) {
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }

        if (obj instanceof FansBean) {
            fansBean = null;
            fansBean = (FansBean) obj;
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            // Page 1 replaces the list, so a refresh drops the earlier pages.
            if (pageNo == 1) {
                dataList = fansBean.getData().get_item();
            } else {
                // Later pages append their items to the end of the existing list.
                dataList.addAll(dataList.size(), fansBean.getData().get_item());
            }
            fansAdapter.setChange(dataList);

            // The counters depend on the filter. With count 100, plain 60 and superX 30, type 0
            // shows 60 and 30, type 1 shows 60, type 2 shows 30, and any other type shows 100 - 30
            // - 60 = 10.
            if (type == 0) {
                commonVipNum.setText(String.valueOf(fansBean.getData().getPlain()));
                superVipNum.setText(String.valueOf(fansBean.getData().getSuperX()));
            } else if (type == 1) {
                singleVipNum.setText(String.valueOf(fansBean.getData().getPlain()));
            } else if (type == 2) {
                singleVipNum.setText(String.valueOf(fansBean.getData().getSuperX()));
            }
            else {
                singleVipNum.setText(String.valueOf(fansBean.getData().getCount() - fansBean.getData().getSuperX() - fansBean.getData().getPlain()));
            }


        }
    }

    @Override
    public void loadFail(String msg) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(200);
            isRefresh = false;
        }
        if (isLoadMore) {
            // This undoes the page step made in onLoadMore, so the next load-more asks for the
            // same page again.
            pageNo--;
            smartRefreshLayout.finishLoadMore(200);
            isLoadMore = false;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
