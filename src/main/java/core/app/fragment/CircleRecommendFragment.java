/*
 * Hosts two tabs, recommend and material, and switches between two child fragments in one
 * container by hiding and showing them rather than replacing them. Each child is built on first
 * use through an ARouter path and added under a fixed tag. After recreation, a child still held by
 * the child manager is found again by that tag instead of being added twice. The first tab is
 * shown when the fragment first becomes visible, while curFragment is still null. Later tab clicks
 * use the same setCurrentFragment path.
 */
package core.app.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.sydavan.qicaitaoke.R;
import com.alibaba.android.arouter.launcher.ARouter;

import core.app.crash.log.AKLog;

/**
 * 首页-圈子 的推荐，素材 两个tab 界面Fragment
 */
public class CircleRecommendFragment extends AKBaseFragment {

    /**
     * The array order must match the switch in setCurrentFragment: index 0 is recommend and index
     * 1 is material.
     */
    private String[] tabTitles = new String[]{"推荐", "素材"};

    private TabLayout tabLayout;

    private Fragment recommendFragment;
    private Fragment materialFragment;
    /**
     * The child now shown; it stays null until the first setCurrentFragment call.
     */
    private Fragment curFragment;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_circle_recommend);
        initView();
        setupView();
    }

    private void initView() {
        tabLayout = (TabLayout) $(R.id.tablayout);
    }

    private void setupView() {
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]));
        // Only selection acts. Reselecting the shown tab does nothing, so that child keeps its
        // state.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentFragment(tab.getPosition());//点击当前的Tab 显示响应的Fragment
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 设置当前显示的fragment
     */
    private void setCurrentFragment(int index) {
        FragmentTransaction mTransaction = getChildFragmentManager().beginTransaction();
        // After recreation these fields are null, while the child manager may still hold the
        // children. Looking them up by tag first keeps a second copy from being added.
        if (recommendFragment == null) {
            recommendFragment = getChildFragmentManager().findFragmentByTag("recommend");
        }
        if (materialFragment == null) {
            materialFragment = getChildFragmentManager().findFragmentByTag("material");
        }
        if (curFragment != null) {
            mTransaction.hide(curFragment);
        } else {
            // With no known current child, hide every child that was found, so a restored one
            // cannot stay visible under the chosen one.
            if (recommendFragment != null) {
                mTransaction.hide(recommendFragment);
            }
            if (materialFragment != null) {
                mTransaction.hide(materialFragment);
            }
        }
        // An index other than 0 or 1 only hides children, leaves curFragment unchanged and still
        // commits.
        switch (index) {
            case 0:
                if (recommendFragment == null) {
                    recommendFragment = (Fragment) ARouter.getInstance().build("/app/fragment/circle/recommend").navigation();
                    mTransaction.add(R.id.fragment_container, recommendFragment, "recommend");
                    AKLog.e("创建recommendFragment  index=" + index);
                } else {
                    mTransaction.show(recommendFragment);
                }
                curFragment = recommendFragment;
                break;
            case 1:
                if (materialFragment == null) {
                    materialFragment = (Fragment) ARouter.getInstance().build("/app/fragment/material").navigation();
                    mTransaction.add(R.id.fragment_container, materialFragment, "material");
                    AKLog.e("创建materialFragment index=" + index);
                } else {
                    mTransaction.show(materialFragment);
                }
                curFragment = materialFragment;
                break;
        }
        mTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // commit only schedules the transaction; the hide, show and add take effect on a later
        // pass of the main thread.
        mTransaction.commit();

    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Only the first start picks tab 0. Later starts keep whichever child was shown last.
        if (curFragment == null) {
            setCurrentFragment(0);
        }
    }
}
