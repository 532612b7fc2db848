/*
 * Base fragment that reports page start and stop to JAnalytics from the lazy visibility callbacks,
 * named by the subclass's canonical class name. It frees Glide's in-memory image cache when the
 * system signals memory pressure. It registers itself as a ComponentCallbacks2 with its activity
 * in onCreate and unregisters in onDestroy, so memory callbacks arrive only between the two.
 * Subclasses may set mImmersionBar, which is destroyed in onDestroy.
 */
package core.app.fragment;

import android.content.ComponentCallbacks2;
import android.os.Bundle;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;

import core.app.utils.AKLazyFragment;

/**
 * 基Fragment, 处理一些离线统计, 内存情况
 */

public class AKBaseFragment extends AKLazyFragment implements ComponentCallbacks2 {

    protected ImmersionBar mImmersionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().registerComponentCallbacks(this);

    }

    @Override
    protected void onFragmentStartLazy() {
        JAnalyticsInterface.onPageStart(getActivity(), getClass().getCanonicalName());

    }

    @Override
    protected void onFragmentStopLazy() {
        JAnalyticsInterface.onPageEnd(getActivity(), getClass().getCanonicalName());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        getActivity().unregisterComponentCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // Once the UI is hidden, the whole memory cache is cleared. Any other level lets Glide
        // decide how much to trim.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(getContext()).clearMemory();
        } else {
            Glide.get(getContext()).trimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(getContext()).clearMemory();
    }
}
