// Stand-in for Umeng push: registration and aliases answer at once (no push server here); it holds the app's message and click handlers.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mDeviceToken;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mDeviceToken = "umeng-" + context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The mode is ignored here, as are light and vibrate below; in the Umeng SDK these set how
     * notifications alert.
     */
    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }

    /** Succeeds with this device's local token. */
    public void register(IUmengRegisterCallback callback) {
        mMain.post(() -> callback.onSuccess(mDeviceToken));
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        mMain.post(() -> callBack.onMessage(true, "alias " + type + ":" + alias));
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        mMain.post(() -> callBack.onMessage(true, "alias " + type + ":" + alias));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /** Where pushes are delivered. */
    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    /** Where taps on push notifications are delivered. */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }
}
