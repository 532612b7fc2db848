/*
 * Base activity that hides the title bar, registers itself with AKActivityUtil, starts
 * ImmersionBar, and tracks network state through a NetBroadcastReceiver that calls back
 * onNetChange. onResume and onPause report page start and end to Session, JAnalytics and
 * MobclickAgent, and onStop clears Glide's memory cache. onDestroy undoes the activity
 * registration and the receiver registration made in onCreate.
 */
package com.sydavan.qicaitaoke.base;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.veltelio.Session;

import com.sydavan.qicaitaoke.broadcast.NetBroadcastReceiver;
import com.sydavan.qicaitaoke.utils.NetworkUtils;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import core.app.utils.AKActivityUtil;

public class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetEvent {

    protected ImmersionBar immersionBar;
    /**
     * 网络变化广播接收器
     */
    public NetBroadcastReceiver mNetworkChangeListener;

    /**
     * Last NetworkUtils state code, written by inspectNet and by receiver callbacks and read by
     * isNetConnect.
     */
    private int netState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so subclasses must call
        // setContentView only after this super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AKActivityUtil.INSTANCE.add(this);
        //网络变化广播注册
        mNetworkChangeListener = new NetBroadcastReceiver();
        // Listens for the general connectivity broadcast plus two Wi-Fi state actions named by
        // their raw strings.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        mNetworkChangeListener.setEvent(this);
        registerReceiver(mNetworkChangeListener, intentFilter);

        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    /**
     * 检测网络
     */
    public boolean inspectNet() {
        // Queries the current state directly instead of waiting for a broadcast, then applies the
        // same wifi-or-mobile test.
        this.netState = NetworkUtils.getNetWorkState(this);
        return isNetConnect();
    }

    @Override
    public void onNetChange(int netState) {
        this.netState = netState;
    }

    /**
     * Returns true only for NETWORK_WIFI or NETWORK_MOBILE; NETWORK_NONE and any other code give
     * false.
     */
    public boolean isNetConnect() {
        if (netState == NetworkUtils.NETWORK_WIFI) {
            return true;
        } else if (netState == NetworkUtils.NETWORK_MOBILE) {
            return true;
        } else if (netState == NetworkUtils.NETWORK_NONE) {
            return false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AKActivityUtil.INSTANCE.remove(this);
        // Pairs with the registerReceiver call in onCreate; without it the receiver would keep
        // holding this activity after destruction.
        unregisterReceiver(mNetworkChangeListener);
        if (immersionBar != null)
            immersionBar.destroy();  //在BaseActivity里销毁
    }

    @Override
    protected void onPause() {
        Session.onPause(this);
        super.onPause();
        // Page events are keyed by the class's canonical name, so the start in onResume and the
        // end here match for the same screen.
        JAnalyticsInterface.onPageEnd(getApplicationContext(), getClass().getCanonicalName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        Session.onResume(this);
        super.onResume();
        JAnalyticsInterface.onPageStart(getApplicationContext(), getClass().getCanonicalName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops Glide's in-memory bitmaps whenever the activity stops being visible, so images
        // reload from disk or network on return.
        Glide.get(this).clearMemory();
    }
}
