/*
 * Shows the user's fans in three tabs, each backed by a FansFragment in a ViewPager, with a header
 * popup that filters the visible list by membership level. In onCreate, ARouter injects tabid and
 * viplevel from the Intent before the layout and init run. currentFragment is the shared pointer:
 * it starts at the first page and follows the pager. It receives update(0) whenever a tab is
 * selected or a page changes, and the chosen popup index when a level is picked. Tab selection
 * also resets the header title to "全部", so the title and the fragment's filter stay in step.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.ui.dialog.FansPopupWindow;
import com.sydavan.qicaitaoke.ui.fragment.FansFragment;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import core.app.crash.log.AKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝界面
 */
@Route(path = "/app/fans")
public class FansActivity extends BaseActivity implements View.OnClickListener,
        FansFragment.OnFragmentInteractionListener {


    private RelativeLayout topLayout;
    private LinearLayout centerLayout;
    private ImageView back;
    private ImageView imgArrow;
    private TextView title;
    private TabLayout tabLayout;
    private ViewPager fansPager;
    private FansPopupWindow fansPopupWindow;
    /**
     * Index of the level last chosen in the popup.
     */
    private int type;
    private String layer = "-1";
    private int level = -1;
    /**
     * Holds one fragment per entry in fansTabs, in the same order; the pager adapter serves pages
     * straight from this list.
     */
    private List<FansFragment> fragments;
    /**
     * Filled from the "tabid" Intent extra by the generated injector; null when the extra is
     * absent.
     */
    @Autowired
    public String tabid;
    @Autowired
    public String viplevel;

    /**
     * Header titles indexed by popup position, so a popup position above 3 would fall outside this
     * array.
     */
    private String[] levelTitles = {"全部", "爱尚会员", "银牌会员", "金牌会员"};
    private String[] fansTabs = {"全部", "直属粉丝", "推荐粉丝"};
    private FansFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init so the injected fields are set before anything reads them.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_fans);
        init();
    }

    private void init() {
        topLayout = findViewById(R.id.rl_fans_top_layout);

        centerLayout = findViewById(R.id.ll_center);
        back = findViewById(R.id.common_left_title);
        imgArrow = findViewById(R.id.img_fans_arrow);
        title = findViewById(R.id.common_center_title);
        tabLayout = findViewById(R.id.fans_tab_layout);
        fansPager = findViewById(R.id.fans_pager);
        immersionBar.statusBarColor(R.color.statusBarWhite)
                .statusBarDarkFont(true)
                .titleBar(topLayout)
                .init();
        for (int i = 0; i < fansTabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(fansTabs[i]));
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // Page i here is shown under fansTabs[i], so adding or reordering tabs means changing both
        // lists.
        fragments.add(FansFragment.newInstance(-1, "-1"));
        fragments.add(FansFragment.newInstance(-1, "1"));
        fragments.add(FansFragment.newInstance(-1, "3"));
        fansPager.setAdapter(new FansPagerAdapter(getSupportFragmentManager()));
        fansPager.setCurrentItem(0);
        currentFragment = fragments.get(0);
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the loop below writes the tab texts again.
        tabLayout.setupWithViewPager(fansPager);
        for (int i = 0; i < fansTabs.length; i++) {
            tabLayout.getTabAt(i).setText(fansTabs[i]);
        }
        addListener();
        dispatch();
    }

    private void dispatch() {
        if (!TextUtils.isEmpty(tabid) && !TextUtils.equals("0", tabid) && !TextUtils.equals("1", tabid) && TextUtils.equals("2", tabid)) {

        }

    }

    private void addListener() {
        back.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        fansPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentFragment starts as the first page and follows the pager from here.
                currentFragment = fragments.get(position);
                if (currentFragment != null) {
                    currentFragment.update(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Each tab switch replaces the popup, and the title and fragment return to the "全部"
            // level.
            fansPopupWindow = new FansPopupWindow(FansActivity.this);
            title.setText("全部");
            if (currentFragment != null) {
                currentFragment.update(0);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.common_left_title:
                finish();
                break;
            case R.id.ll_center:
                // The popup is created once and reused; its item listener is set again on each
                // open.
                if (fansPopupWindow == null) {
                    fansPopupWindow = new FansPopupWindow(this);
                }
                fansPopupWindow.showPopupWindow(centerLayout);
                fansPopupWindow.setOnFansItemClickListener(new FansPopupWindow.OnFansItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The popup position serves both as the index into levelTitles and as the
                        // filter passed to the current fragment.
                        title.setText(levelTitles[position]);
                        type = position;
                        AKLog.e("level = " + level + " layer = " + layer);
                        if (currentFragment!= null) {
                            currentFragment.update(position);
                        }
                    }
                });
                break;
        }


    }

    /**
     * Starts the screen without extras, so tabid and viplevel stay null.
     */
    public static void jump(Context context) {
        context.startActivity(new Intent(context, FansActivity.class));
    }

    @Override
    public void onFragmentInteraction(String level, String layer) {

    }

    /**
     * Serves the pages from fragments. init fills that list before setting this adapter, so the
     * null branches only guard an unset list.
     */
    class FansPagerAdapter extends FragmentPagerAdapter {

        public FansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {//申明要显示的数量
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }
    }
}
