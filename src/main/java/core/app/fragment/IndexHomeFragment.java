/*
 * Runs the home screen's tab strip and pager. One fixed first tab is added up front, and more tabs
 * come from a classify list fetched over the network. The pager is attached to the adapter, and
 * the tabs linked to it, only after a reply with code "1". An error or any other code hides the
 * pager and shows a no-network panel. Clicking that panel restores the pager and fetches again.
 * The fetch's subscription is kept so onDestroyView can cancel it.
 */
package core.app.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexV2Bean;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.sydavan.qicaitaoke.ui.SearchActivity;
import com.sydavan.qicaitaoke.ui.personInfo.NotificationCenterActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.LazyHomeFragmentPagerAdapter;
import core.app.utils.T;
import core.app.widget.AKLoadingDialog;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IndexHomeFragment extends AKBaseFragment{

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private RelativeLayout mSearch;
    private ImageView mMsg;
    private RelativeLayout rlNoneNet;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    /**
     * Owns the tab pages: the fixed first page from setupView, plus one page per classify entry
     * each time a fetch succeeds.
     */
    private LazyHomeFragmentPagerAdapter adapter;
    /**
     * Holds the latest fetch so it can be cancelled. Each loadData call replaces it.
     */
    private Subscription subscription;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_index_home);
        // Views must be looked up before setupView attaches listeners and starts the first fetch.
        initView();
        setupView();
        ImmersionBar.setTitleBar(getActivity(), appBarLayout);
    }


    private void initView(){
        mTabLayout = $(R.id.tabs);
        mViewPager = $(R.id.viewpager);
        mSearch = $(R.id.btn_search);
        mMsg = $(R.id.btn_msg);
        rlNoneNet = $(R.id.rl_none_net);
        appBarLayout = $(R.id.app_bar_layout);
    }

    private void setupView(){
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        adapter = new LazyHomeFragmentPagerAdapter(getChildFragmentManager());
        // Added before any fetch, so this page always sits in the first tab, ahead of the fetched
        // classify tabs.
        adapter.addFragment("今日优选", new IndexHomeTodayFragment());
        mSearch.setOnClickListener(view -> SearchActivity.jump(getContext()));
        mMsg.setOnClickListener(view -> NotificationCenterActivity.jump(getActivity()));
        // Retry path: the panel hides itself and the pager comes back before the new fetch, which
        // hides the pager again if it fails.
        rlNoneNet.setOnClickListener(view -> {
            rlNoneNet.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            loadData();
        });

        loadData();
    }

    private void loadData() {
        // Empty strings are sent when no token or user id has been stored.
        String token = Hawk.get("user_token","");
        String uid = Hawk.get("user_id","");
        // Both callbacks close this dialog, so a finished fetch never leaves it open.
        AKLoadingDialog.s();
        subscription = NetWork.getApiService().getIndexV2(token,uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<IndexV2Bean>(getContext()) {
                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable throwable) {
                        rlNoneNet.setVisibility(View.VISIBLE);
                        mViewPager.setVisibility(View.GONE);
                        AKLoadingDialog.close();
                    }

                    @Override
                    public void onNext(IndexV2Bean indexV2Bean) {
                        // Only code "1" counts as success; otherwise the message is shown and the
                        // no-network view offers a retry, as on an error.
                        if(TextUtils.equals("1",indexV2Bean.getCode())){
                            // Each classify entry becomes a tab titled by its name, and its name
                            // and id are handed to the page it creates.
                            for (IndexV2Bean.DataBeanXX.ClassifyBean classifyBean : indexV2Bean.getData().getClassify()) {
                                adapter.addFragment(classifyBean.getName(),IndexHomeClassifyFragment.newInstance(classifyBean.getName(),classifyBean.getId()));
                            }

                            // The adapter is set only on success, so after a failure the pager has
                            // no pages until a retry succeeds.
                            mViewPager.setAdapter(adapter);
                            mTabLayout.setupWithViewPager(mViewPager);
                            // Keeps up to three pages on each side of the current one alive
                            // instead of recreating them on swipe.
                            mViewPager.setOffscreenPageLimit(3);
                        }else {
                            T.s(indexV2Bean.getMessage());
                            rlNoneNet.setVisibility(View.VISIBLE);
                            mViewPager.setVisibility(View.GONE);
                        }
                        AKLoadingDialog.close();

                    }
                });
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

    @Override
    public void onDestroyView() {
        // Cancelling stops callbacks from reaching views that are being torn down. The dialog is
        // closed here because no callback will close it now.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            AKLoadingDialog.close();
        }
        super.onDestroyView();
    }
}
