/*
 * Hosts the app's bottom-tab screen: onCreate builds or recovers the tab fragments, then init
 * builds five custom tabs and routes any launch URI to a tab. Every tab change goes through
 * selectTab, which shows one fragment, hides the others and restyles the status bar through
 * immersionBar, except index 2, which opens another activity and reselects the tab stored in
 * position. On each resume the clipboard is checked, and long text is offered as a product search
 * through a dialog and Hawk flags. The activity also forwards network changes to two fragments,
 * retries an APK install after the permission screen returns, and needs a second back press within
 * two seconds before it finishes all activities.
 */
package com.sydavan.qicaitaoke.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.veltelio.MLinkAPIFactory;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.base.BaseActivity;
import com.sydavan.qicaitaoke.mvp.model.bean.CirclesRecommendBean;
import com.sydavan.qicaitaoke.ui.dialog.CircleGuideDialog;
import com.sydavan.qicaitaoke.ui.dialog.SearchContentDialog;
import com.sydavan.qicaitaoke.ui.fragment.BrandFragment;
import com.sydavan.qicaitaoke.ui.fragment.CenterFragment;
import com.sydavan.qicaitaoke.ui.fragment.IndexFragment;
import com.sydavan.qicaitaoke.ui.fragment.MeFragment;
import com.sydavan.qicaitaoke.ui.fragment.NewCircleFragment;
import com.sydavan.qicaitaoke.ui.shop.ProductActivity;
import com.sydavan.qicaitaoke.ui.vip.ApplyVipActivity;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.InstallApk;
import com.sydavan.qicaitaoke.utils.PermissionHelper;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;
import core.app.fragment.IndexCircleFragment;
import core.app.utils.AKActivityUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;

/**
 * Implements the circle fragment's interaction callback, but onFragmentInteraction ignores every
 * item it receives.
 */
public class MainActivity extends BaseActivity implements NewCircleFragment.OnCircleFragmentInteractionListener {
    private TabLayout tabLayout;
    private IndexFragment indexFragment;
    private CenterFragment centerFragment;
    /**
     * Typed as IndexCircleFragment, and initFragment recovers it after recreation by that same
     * type.
     */
    private IndexCircleFragment newCircleFragment;
    private BrandFragment brandFragment;
    private MeFragment meFragment;

    /**
     * Parallel to tabs: selector[i] is the drawable for tabs[i], and init reads both arrays with
     * one index, so they must stay the same length.
     */
    private int[] selector = new int[]{R.drawable.index_selector, R.drawable.brand_selector, R.drawable.vip_selector, R.drawable.circle_selector, R.drawable.mine_selector};
    private String[] tabs = {"首页", "品牌", "会员", "圈子", "我的"};
    /**
     * Index of the last tab whose fragment was shown; selectTab case 2 reselects it so the member
     * tab never stays highlighted.
     */
    private int position;

    private String url = "";
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asks the link library to route any deferred link for this activity, before the fragments
        // and tabs are set up.
        MLinkAPIFactory.createAPI(MainActivity.this).deferredRouter();
        // initFragment must run before init, because dispatch inside init can call selectTab,
        // which needs the fragment fields already set.
        initFragment(savedInstanceState);
        init();
    }

    private void init() {
        tabLayout = findViewById(R.id.tab_bottom);
        for (int i = 0; i < tabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(tab_icon(tabs[i], selector[i])));
        }
        // MODE_FIXED keeps all five tabs on screen at once, matching the fixed width that tab_icon
        // gives each one.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Only a change of selection reaches selectTab; tapping the current tab again does
                // nothing because onTabReselected is empty.
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Data on the launch Intent, such as a deep link, chooses the starting tab.
        Uri uri = getIntent().getData();
        if (uri != null)
            dispatch(uri);
    }

    private void dispatch(Uri uri) {
        // Only URIs whose authority is main are handled; for example, authority main with query
        // tabid=3 selects the circle tab and calls selectTab(3), while unknown tabid values and
        // other authorities are ignored.
        if (TextUtils.equals("main", uri.getAuthority())) {
            String tabid = uri.getQueryParameter("tabid");
            if (!TextUtils.isEmpty(tabid)) {
                // The single-argument URLDecoder.decode uses the platform default charset.
                String tabId = URLDecoder.decode(tabid);
                if (TextUtils.equals("0", tabId)) {
                    tabLayout.getTabAt(0).select();
                    selectTab(0);
                } else if (TextUtils.equals("1", tabId)) {
                    tabLayout.getTabAt(1).select();
                    selectTab(1);
                } else if (TextUtils.equals("2", tabId)) {
                    // For 2, only the tab is selected; if that changes the selection, the listener
                    // runs selectTab(2), which opens the member or login screen.
                    tabLayout.getTabAt(2).select();
                } else if (TextUtils.equals("3", tabId)) {
                    tabLayout.getTabAt(3).select();
                    selectTab(3);
                } else if (TextUtils.equals("4", tabId)) {
                    tabLayout.getTabAt(4).select();
                    selectTab(4);
                }
            }
        }
    }

    private View tab_icon(String title, int icon) {
        // Inflated without a parent, so the layout params are set by hand on the next lines.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_view_layout, null);
        // Each tab gets a fifth of the screen width; for example, a 1080 px screen gives 216 px
        // per tab, and the divisor matches the five entries in tabs.
        int width = UiUtils.getScreenWidth(this) / 5;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tabtext = view.findViewById(R.id.tabtext);
        tabtext.setText(title);
        ImageView tabicon = view.findViewById(R.id.tabicon);
        tabicon.setImageResource(icon);
        return view;
    }

    private void initFragment(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the added fragments itself, so they are
        // found by type instead of created again, which would stack duplicates in main_pager.
        if (savedInstanceState != null) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof IndexFragment) {
                    indexFragment = (IndexFragment) fragment;
                }
                if (fragment instanceof CenterFragment) {
                    centerFragment = (CenterFragment) fragment;
                }
                if (fragment instanceof BrandFragment) {
                    brandFragment = (BrandFragment) fragment;
                }
                if (fragment instanceof MeFragment) {
                    meFragment = (MeFragment) fragment;
                }
                if (fragment instanceof IndexCircleFragment) {
                    newCircleFragment = (IndexCircleFragment) fragment;
                }
            }
        } else {
            indexFragment = new IndexFragment();
            newCircleFragment = new IndexCircleFragment();
            brandFragment = new BrandFragment();
            centerFragment = new CenterFragment();
            meFragment = new MeFragment();
            // Four fragments are added to main_pager, the same four that selectTab shows and
            // hides.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.main_pager, indexFragment);
            fragmentTransaction.add(R.id.main_pager, newCircleFragment);
            fragmentTransaction.add(R.id.main_pager, brandFragment);
            fragmentTransaction.add(R.id.main_pager, meFragment);
            fragmentTransaction.commit();
        }
        // Whether the fragments were created or restored, the screen starts with the home fragment
        // visible and the other three hidden, matching tab 0 being selected by default.
        getSupportFragmentManager().beginTransaction().show(indexFragment).hide(newCircleFragment).hide(brandFragment).hide(meFragment).commit();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so text copied in another app is examined as soon as the user
        // comes back.
        CheckClipData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showGuide() {
        // CIRCLE_GUIDE defaults to true, so the guide appears on first use only; the flag is
        // cleared before the dialog is shown so it is not repeated.
        if (Hawk.get(Constants.CIRCLE_GUIDE, true)) {
            Hawk.put(Constants.CIRCLE_GUIDE, false);
            new CircleGuideDialog(MainActivity.this).show();
        }
    }

    /**
     * Each fragment case shows one fragment and hides the other three in a single transaction,
     * then records position and sets that tab's status bar style.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                getSupportFragmentManager().beginTransaction().show(indexFragment).hide(brandFragment).hide(newCircleFragment).hide(meFragment).commit();
                this.position = position;


                // The home fragment restores its own status bar state from alphaTag instead of
                // using a fixed style.
                indexFragment.changeStatusBar(indexFragment.alphaTag);
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().show(brandFragment).hide(indexFragment).hide(newCircleFragment).hide(meFragment).commit();
                this.position = position;

                immersionBar
                        .fitsSystemWindows(false)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .init();
                break;
            case 2:
                // The member tab never shows a fragment: it starts the member application screen
                // when the LOGIN flag is set, and the login screen otherwise.
                if (Hawk.get(Constants.LOGIN, false)) {
                    ApplyVipActivity.jump(MainActivity.this);
                } else {
                    LoginActivity.jump(MainActivity.this);
                }
                // Moves the highlight back to the previously shown tab; that fires onTabSelected
                // for it, so its fragment is shown again, and position is left unchanged.
                tabLayout.getTabAt(this.position).select();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().show(newCircleFragment).hide(indexFragment).hide(brandFragment).hide(meFragment).commit();
                this.position = position;

                showGuide();
                immersionBar
                        .fitsSystemWindows(false)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .init();
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().show(meFragment).hide(indexFragment).hide(newCircleFragment).hide(brandFragment).commit();
                this.position = position;
                // The me page draws under a transparent status bar, unlike the white bar with dark
                // text used by tabs 1 and 3.
                immersionBar
                        .fitsSystemWindows(false)
                        .transparentStatusBar()
                        .init();
                break;
        }

    }

    public static void jump(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }


    @Override
    public void onFragmentInteraction(CirclesRecommendBean.DataBean.ItemBean item, boolean isLast) {

    }

    @Override
    public void onNetChange(int netState) {
        super.onNetChange(netState);
        // The null checks cover calls made before initFragment has run; only the home and brand
        // fragments receive the network state.
        if (indexFragment != null)
            indexFragment.onNetChange(netState);
        if (brandFragment != null)
            brandFragment.onNetChange(netState);
    }

    /**
     * 检测剪切板内容
     */
    private void CheckClipData() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData == null) {
            return;
        }
        // Clips labelled with IS_COPY are skipped, so text the app places on the clipboard with
        // that label does not prompt a search.
        if (TextUtils.equals(Constants.IS_COPY, cm.getPrimaryClipDescription().getLabel())) {
            return;
        }
        ClipData.Item label = clipData.getItemAt(0);
        if (label == null) {
            return;
        }
        CharSequence clipText = label.getText();
        if (clipText == null) {
            return;
        }
        String text = clipText.toString();
        // Text shorter than 12 characters is ignored; an 11-character clip returns without a
        // dialog, while a 12-character one opens it.
        if (!TextUtils.isEmpty(text) && text.length() >= 12) {
            // Replacing the clip with empty text before the dialog appears means the next onResume
            // finds nothing 12 characters long, so the same text is not offered twice.
            cm.setPrimaryClip(ClipData.newPlainText(null, (""))); //剪切对象清空
            if (cm.hasPrimaryClip()) {
                cm.getPrimaryClip().getItemAt(0).getText();
            }

            SearchContentDialog dialog = new SearchContentDialog(this);
            dialog.show();
            dialog.setContent(text);
            dialog.setConfirmClickInterface(new SearchContentDialog.ConfirmClickInterface() {
                @Override
                public void onSetting() {
                    // Confirm stores the text and a search flag in Hawk, then opens
                    // ProductActivity with an empty argument; the text is passed through those
                    // stored keys, not through the jump argument.
                    Hawk.put(Constants.WORD_ACTIVITY, text);
                    Hawk.put(Constants.SEARCH, true);
                    ProductActivity.jump(MainActivity.this, "");
                }

                @Override
                public void onCancel() {

                }
            });
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the install-permission request; on Android O and later the
        // downloaded APK in external storage is installed if permission is now granted, otherwise
        // a long toast is shown, and below O nothing happens.
        if (requestCode == InstallApk.REQUEST_INSTALL_PERMISSION) {
            AKLog.d("resultCode=" + resultCode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    InstallApk installApk = new InstallApk(this);
                    installApk.installApk(new File(Environment.getExternalStorageDirectory(), "isyouxuan.apk"));

                } else {
                    Toast.makeText(this, "您未打开未知来源\n权限不能及时更新", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    boolean isShowUpdateTip = true;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive; what 0 installs the downloaded APK and every other code does nothing.
     */
    public static class UpdateHandler extends Handler {
        private WeakReference<MainActivity> weakReference;

        public UpdateHandler(MainActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null once the activity has been collected, and the message is then
            // dropped.
            final MainActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        InstallApk installApk = new InstallApk(activity);
                        installApk.installApk(new File(Environment.getExternalStorageDirectory(), "isyouxuan.apk"));
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
            }
        }
    }


    private boolean isOpen;

    /**
     * @param activity       传入Activity对象
     * @param drawerLayout   DrawerLayout布局
     * @param percentage     按百分比显示
     */
    private void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout,
                                       float percentage) {
        if (activity == null || drawerLayout == null) return;
        try {
            // Reads DrawerLayout's private mRightDragger and that helper's mEdgeSize by
            // reflection; if the field names do not match the support library in use,
            // NoSuchFieldException is logged and the edge size is left as it was.
            Field rightDraggerField = drawerLayout.getClass().getDeclaredField("mRightDragger");
            rightDraggerField.setAccessible(true);
            ViewDragHelper mRightDragger = (ViewDragHelper) rightDraggerField.get(drawerLayout);
            Field mEdgeSizeField=mRightDragger.getClass().getDeclaredField("mEdgeSize");
            mEdgeSizeField.setAccessible(true);
            int mEdgeSize = mEdgeSizeField.getInt(mRightDragger);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The edge width only grows: with percentage 0.3 on a 1080 px screen the result is
            // 324, which replaces a smaller default, but a larger default is kept.
            mEdgeSizeField.setInt(mRightDragger, Math.max(mEdgeSize, (int) (dm.widthPixels * percentage)));
            // 拖动的区域宽度 = 默认的和当前屏幕对比,最大值

        } catch (NoSuchFieldException e) {
            AKLog.e("NoSuchFieldException=" + e.getMessage());
        } catch (IllegalArgumentException e) {
            AKLog.e("IllegalArgumentException=" + e.getMessage());
        } catch (IllegalAccessException e) {
            AKLog.e("IllegalAccessException=" + e.getMessage());
        }
    }




    private long exitTime = 0;

    /**
     * 捕获系统返回事件键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first press, or any press more than 2000 ms after the last, shows a hint and
            // records the time; a second press within 2000 ms finishes every tracked activity, and
            // since exitTime starts at 0 the very first press always takes the hint branch.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AKActivityUtil.INSTANCE.finishAll();
            }
            // Back is consumed in both branches, so the default back handling never runs for this
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
