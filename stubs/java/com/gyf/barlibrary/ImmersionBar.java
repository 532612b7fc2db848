// Stand-in for ImmersionBar: status-bar colour, dark font and title-bar fitting through the plain window API.
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The content is laid out under a (by default transparent) status bar; titleBar, titleBarMarginTop
 * and statusBarView make room for the bar on the views given. Each view is moved only once. Each
 * with() gives a new bar; init() applies its whole set-up to the activity's window.
 */
public class ImmersionBar {
    private static final Set<View> FITTED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private final Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT;
    private float mStatusBarAlpha = 0f;
    private boolean mDarkFont;
    private boolean mFullScreen;
    private boolean mFitsSystemWindows;
    private View mTitleBar;
    private View mTitleBarMarginTop;
    private View mStatusBarView;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The bar of the fragment's activity. */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public static void setTitleBar(Activity activity, View view) {
        fitTitleBar(activity, view);
    }

    public static void setTitleBarMarginTop(Activity activity, View view) {
        fitMarginTop(activity, view);
    }

    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        mStatusBarAlpha = 0f;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    /** Where a dark font is not available the bar is darkened by this alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        mDarkFont = isDarkFont;
        if (isDarkFont && Build.VERSION.SDK_INT < 23) {
            mStatusBarAlpha = statusAlpha;
        }
        return this;
    }

    public ImmersionBar barAlpha(float alpha) {
        mStatusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar transparentBar() {
        // Only the status bar turns transparent; the library's transparentBar also makes the
        // navigation bar transparent.
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** Full screen: the navigation bar is laid over as well. */
    public ImmersionBar fullScreen(boolean isFullScreen) {
        mFullScreen = isFullScreen;
        return this;
    }

    /** True keeps the content below the status bar instead of under it. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar titleBar(View view) {
        mTitleBar = view;
        return this;
    }

    public ImmersionBar titleBar(@IdRes int viewId) {
        return titleBar(mActivity.findViewById(viewId));
    }

    public ImmersionBar titleBarMarginTop(View view) {
        mTitleBarMarginTop = view;
        return this;
    }

    public ImmersionBar titleBarMarginTop(@IdRes int viewId) {
        return titleBarMarginTop(mActivity.findViewById(viewId));
    }

    /** This view takes the status bar's height and colour. */
    public ImmersionBar statusBarView(@IdRes int viewId) {
        mStatusBarView = mActivity.findViewById(viewId);
        return this;
    }

    /**
     * Only the window calls of API 21 and later are used; the library also handles older releases
     * with a translucent bar and a coloured view of its own.
     */
    public void init() {
        int color = blend(mStatusBarColor, mStatusBarAlpha);
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!mFitsSystemWindows) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (mFullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        if (mDarkFont && Build.VERSION.SDK_INT >= 23) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
        if (mTitleBar != null) {
            fitTitleBar(mActivity, mTitleBar);
        }
        if (mTitleBarMarginTop != null) {
            fitMarginTop(mActivity, mTitleBarMarginTop);
        }
        if (mStatusBarView != null) {
            ViewGroup.LayoutParams params = mStatusBarView.getLayoutParams();
            params.height = statusBarHeight(mActivity);
            mStatusBarView.setLayoutParams(params);
            mStatusBarView.setBackgroundColor(color);
        }
    }

    /** Nothing is held beyond the activity's own window. */
    public void destroy() {
    }

    private static int blend(int color, float alpha) {
        float keep = 1 - alpha;
        int r = (int) (Color.red(color) * keep);
        int g = (int) (Color.green(color) * keep);
        int b = (int) (Color.blue(color) * keep);
        // The alpha is the larger of the colour's alpha and alpha × 255, not the mix toward black
        // that the library's ColorUtils.blendARGB gives: a colour with alpha 128 at 0.5 keeps
        // alpha 128 here, where the library gives about 191.
        int a = Math.max(Color.alpha(color), (int) (alpha * 255));
        return Color.argb(a, r, g, b);
    }

    private static void fitTitleBar(Context context, View view) {
        if (view == null || !FITTED.add(view)) {
            return;
        }
        int statusBarHeight = statusBarHeight(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static void fitMarginTop(Context context, View view) {
        if (view == null || !FITTED.add(view)) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += statusBarHeight(context);
            view.setLayoutParams(params);
        }
    }

    private static int statusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
