package core.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import core.app.crash.log.AKLog;

/**
 * Toasts shown with the application context, so they work from any thread and without an activity.
 */
public class T {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Short toast. An empty or null text shows nothing.
     */
    public static void s(String msg) {
        show(msg);
    }

    /**
     * Debug toast: shown only while AKLog.debug is on.
     */
    public static void d(String msg) {
        if (AKLog.debug) {
            show(msg);
        }
    }

    private static void show(final String msg) {
        final Context context = AKActivityUtil.INSTANCE.getApplication();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
