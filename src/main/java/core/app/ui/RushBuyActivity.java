/*
 * Shows the flash-sale time slots as scrollable tabs over a ViewPager, with one
 * RushBuyListFragment per slot. setupView calls loadData, which requests the slot list with the
 * stored token and user id on an io thread. On the main thread it builds the adapter, the tabs and
 * the custom tab views once the response code is "1". The slot marked is_select 1 becomes the
 * selected tab; a failed request only shows a toast.
 */
package core.app.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.network.ExceptionHandle;
import com.sydavan.qicaitaoke.network.MySubscriber;
import com.sydavan.qicaitaoke.network.NetWork;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.hawk.Hawk;

import core.app.adapter.RushBuyFragmentPagerAdapter;
import core.app.entity.RushTimeListBean;
import core.app.fragment.RushBuyListFragment;
import core.app.utils.T;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/app/rushbuy")
public class RushBuyActivity extends AKBaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Rebuilt on each successful load; the ViewPager and TabLayout take their pages and tab count
     * from it.
     */
    private RushBuyFragmentPagerAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_rushbuy);
        initToolbar("限时抢购");

        tabLayout = (TabLayout) findViewById(R.id.rushbuy_tablayout);
        viewPager = (ViewPager) findViewById(R.id.rushbuy_viewpager);
    }

    @Override
    protected void setupView() {
        super.setupView();

        loadData();
    }

    private void loadData() {
        // Missing Hawk values default to an empty string, so the request is still sent when no
        // user is stored.
        String token = Hawk.get("user_token", "");
        String userId = Hawk.get("user_id", "");

        NetWork.getApiService().getTimeList(token, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<RushTimeListBean>(this) {
                    @Override
                    public void onNext(RushTimeListBean mRushTimeListBean) {
                        // Only code "1" builds the pages; any other code leaves the screen without
                        // tabs and shows no message.
                        if (TextUtils.equals("1", mRushTimeListBean.getCode())) {

                            adapter = new RushBuyFragmentPagerAdapter(getSupportFragmentManager());

                            for (RushTimeListBean.DataBean.TimeBean timeBean : mRushTimeListBean.getData().getTime()) {
                                // activity_status is passed as the page title, but each tab later
                                // gets a custom view, so the visible text comes from getCustomTab.
                                adapter.addFragment(timeBean.getActivity_status(), RushBuyListFragment.getInstance(timeBean));
                            }

                            viewPager.setAdapter(adapter);
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            // setupWithViewPager creates one tab per adapter page, so index i in
                            // the loop below matches the i-th slot of the same time list.
                            tabLayout.setupWithViewPager(viewPager);
                            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                TabLayout.Tab tab = tabLayout.getTabAt(i);
                                if (tab != null) {
                                    // The custom view shows the slot's hour_minute as the title
                                    // and its activity_status as the subtitle.
                                    tab.setCustomView(getCustomTab(mRushTimeListBean.getData().getTime().get(i).getHour_minute(),
                                            mRushTimeListBean.getData().getTime().get(i).getActivity_status()));
                                }

                                // If several slots have is_select 1, the last one wins, because
                                // the loop runs through every tab.
                                if (1 == mRushTimeListBean.getData().getTime().get(i).getIs_select()) {
                                    tab.select();
                                }

                            }

                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponseThrowable e) {
                        // Only a toast is shown; the pager stays empty and the request is not
                        // retried.
                        T.s("加载失败，请稍后重试");
                    }
                });

    }

    private void setupTablayout() {
        adapter = new RushBuyFragmentPagerAdapter(getSupportFragmentManager());
        //添加tab
        addFragmentTab();

        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getCustomTab("0" + i + ":00", "即将开始"));
            }
        }
    }

    private void addFragmentTab() {
    }

    private View getCustomTab(String title, String subtitle) {
        // Inflated without a parent, so the root layout parameters of the tab layout file are not
        // applied.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_rushbuy_tab, null);
        TextView rushbuyTabTitle = (TextView) v.findViewById(R.id.tab_title);
        TextView rushbuyTabSubTitle = (TextView) v.findViewById(R.id.tab_subtitle);
        rushbuyTabTitle.setText(title);
        rushbuyTabSubTitle.setText(subtitle);
        return v;
    }

    /**
     * 初始化ToolBar
     */
    private void initToolbar(String name) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle("");
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(name);
        // setSupportActionBar must come before getSupportActionBar, which would otherwise return
        // null on the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow only finishes this activity.
        toolbar.setNavigationOnClickListener(v -> finish());
        //状态栏与toolbar保持同色
        mImmersionBar.titleBar(toolbar).init();
    }

}
