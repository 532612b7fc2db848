/*
 * Base RxJava 1 subscriber for API calls: onStart checks connectivity before the source runs, and
 * onError(Throwable) funnels every error through ExceptionHandle into the abstract onError
 * overload that subclasses implement.
 */
package com.sydavan.qicaitaoke.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rx.Subscriber;

/**
 * Subscriber for API calls: every failure reaches onError(ResponseThrowable). Without a network
 * the call is not made and onError gets ERROR.NETWORK_ERROR at once.
 */
public abstract class MySubscriber<T> extends Subscriber<T> {

    private final Context context;

    public MySubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        // With no context the check is skipped and the call proceeds as if online; a missing
        // ConnectivityManager, by contrast, counts as offline.
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            unsubscribe();
            onError(new ExceptionHandle.ResponseThrowable(null, ExceptionHandle.ERROR.NETWORK_ERROR, "网络错误"));
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The converted value is a ResponseThrowable, so this call binds to the abstract overload
        // rather than recursing into this method.
        onError(ExceptionHandle.handleException(e));
    }

    public abstract void onError(ExceptionHandle.ResponseThrowable e);
}
