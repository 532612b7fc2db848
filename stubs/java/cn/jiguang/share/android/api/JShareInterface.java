// Stand-in for the JShare SDK: no share app is installed here, so each share is reported as done to the listener.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class JShareInterface {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, PlatformConfig config) {
    }

    /** Reports onComplete(platform, Platform.ACTION_SHARE, {}) on the main thread. */
    public static void share(String platName, ShareParams shareParams, PlatActionListener listener) {
        final Platform platform = new Platform(platName);
        if (listener != null) {
            MAIN.post(() -> listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>()));
        }
    }
}
