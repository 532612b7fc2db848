/*
 * Base activity for the app's screens. onCreate registers the activity in AKActivityUtil and as
 * its own memory callback, optionally sets up the ImmersionBar, then calls initView before
 * setupView. The first onStart calls requestData once. onResume and onPause report page start and
 * end to Session, JAnalytics and Umeng. onDestroy undoes the registrations. Low-memory callbacks
 * clear or trim Glide's memory cache.
 */
package core.app.ui;

import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.veltelio.Session;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import core.app.crash.log.AKLog;
import core.app.utils.AKActivityUtil;

public class AKBaseActivity extends AppCompatActivity implements ComponentCallbacks2 {
    /**
     * Created in onCreate before initView and setupView, so subclasses may style it in those
     * hooks. It stays null when isImmersionBarEnabled returns false.
     */
    protected ImmersionBar mImmersionBar;
    /**
     * Set on the first onStart, so requestData is not run again when the activity returns from the
     * background.
     */
    private boolean isFirstRequest = false;

    /**
     * Subclasses return false to skip creating mImmersionBar.
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 初始化视图控件
     */
    protected void initView() {
        AKLog.d("initView方法未覆盖");
    }

    /**
     * 设置view与数据关联（适配器之类）
     */
    protected void setupView() {
        AKLog.d("setupView方法未覆盖");
    }

    protected void requestData() {
        AKLog.d("requestData方法未覆盖");
    }

    protected void initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }


    @Override
    protected void onPause() {
        Session.onPause(this);
        super.onPause();
        // The canonical class name is the page name, so each start and end event pairs up per
        // activity class.
        JAnalyticsInterface.onPageEnd(getApplicationContext(), this.getClass().getCanonicalName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        Session.onResume(this);
        super.onResume();
        JAnalyticsInterface.onPageStart(getApplicationContext(), this.getClass().getCanonicalName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AKActivityUtil.INSTANCE.remove(this);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();  //在BaseActivity里销毁
        }
        // Matches the registration in onCreate, so the destroyed activity no longer receives
        // memory callbacks.
        unregisterComponentCallbacks(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AKActivityUtil.INSTANCE.add(this);
        registerComponentCallbacks(this);
        // The bar is created before initView and setupView run, because subclasses such as
        // FindOrderManualActivity call mImmersionBar inside setupView.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        initView();
        setupView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFirstRequest) {
            isFirstRequest = true;
            requestData();
        }
    }


    /**
     * 当System low memory的时候调用，和{@link android.content.ComponentCallbacks#onLowMemory()}一样，
     * 这是一个回调，你应该裁剪你的内存使用。一个好的时机去裁剪你的内存常常在{@link #onTrimMemory(int)}
     * 收到{@link android.content.ComponentCallbacks2#TRIM_MEMORY_UI_HIDDEN}因为它标记了你的UI不在显示的时候。
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AKLog.e("onLowMemory");
        Glide.get(this).clearMemory();
    }

    /**
     * Glide没有该方法的回调，需要覆写Activity的回调方法
     * onLowMemory onTrimMemory
     * <p>
     * 安卓在onTrimMemory方法里面对内存进行了整体的抽象
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, the whole memory cache is cleared. Every other level is passed to
        // Glide, which decides how much to drop.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        } else {
            //Glide提供了trimMemory，包含了clearMemory方法
            Glide.get(this).trimMemory(level);
        }
    }
}
