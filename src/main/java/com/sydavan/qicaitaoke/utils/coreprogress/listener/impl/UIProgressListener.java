package com.sydavan.qicaitaoke.utils.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import com.sydavan.qicaitaoke.utils.coreprogress.listener.ProgressListener;

/**
 * Progress listener whose callbacks run on the main thread: onUIStart once at the first bytes,
 * onUIProgress for every step, onUIFinish once when done.
 */
public abstract class UIProgressListener implements ProgressListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    @Override
    public void onProgress(final long currentBytes, final long contentLength, final boolean done) {
        mainHandler.post(() -> {
            if (!started) {
                started = true;
                onUIStart(currentBytes, contentLength, done);
            }
            onUIProgress(currentBytes, contentLength, done);
            if (done) {
                onUIFinish(currentBytes, contentLength, done);
            }
        });
    }

    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    public void onUIStart(long currentBytes, long contentLength, boolean done) {
    }

    public void onUIFinish(long currentBytes, long contentLength, boolean done) {
    }
}
