// Stand-in for the Tencent XG push SDK: registration and binding answer at once (no push server here); a tapped notification's intent gives its result.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Succeeds with this device's local token. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        final String token = "xg-" + context.getPackageName();
        MAIN.post(() -> callback.onSuccess(token, 0));
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        MAIN.post(() -> callback.onSuccess(account, 0));
    }

    public static void cancelNotifaction(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /** The notification that opened this activity, read from its intent's extras. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        return new XGPushClickedResult(intent == null ? null : intent.getExtras());
    }

    public static void onActivityStoped(Activity activity) {
    }
}
