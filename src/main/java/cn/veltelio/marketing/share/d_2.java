/*
 * Handles result messages for a sharing flow on the thread whose looper it is bound to. It holds
 * the context only weakly, so a queued message does not keep a closed screen alive; each message
 * first dismisses the shared dialog, then acts only if the context is still reachable.
 */
package cn.veltelio.marketing.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.util.Util;
import cn.veltelio.marketing.share.domain.ShareData;

import java.lang.ref.WeakReference;

class d_2 extends Handler {
    private WeakReference<Context> contextRef;

    public d_2(Context context) {
        contextRef = new WeakReference(context);
    }

    @Override
    public void handleMessage(Message msg) {
        // The stored context must be an Activity or this cast fails; get() returns null once the
        // context has been collected.
        Activity uiActivity = (Activity) contextRef.get();
        Log.e("BMShare", "dismiss free memory:" + a_2.access$2500(MWConfiguration.getContext()));
        Util.dismissDialog();
        if (uiActivity != null) {
            Log.e("BMShare", "msg.what:" + msg.what);
            switch (msg.what) {
                case 0:
                    ShareData m = (ShareData) msg.obj;
                    a_2.b(uiActivity, a_2.c_3, m);
                    return;
                case 1:
                    Toast.makeText(uiActivity.getApplicationContext(), "Failed to connect network...", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        }
    }
}
