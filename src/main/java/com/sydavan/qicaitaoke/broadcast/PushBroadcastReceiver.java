/*
 * Handles push-service broadcasts by branching on the intent action string. Every branch except
 * the notification-opened one only logs extras from the bundle. The notification-opened branch
 * parses the EXTRA JSON into a Map, reads its "schemeurl" entry and passes the parsed Uri to
 * ARouter. If ARouter reports that route as lost, the callback routes to "/app/main" instead.
 * Exceptions in that branch are caught and printed, so bad extra data only cancels the navigation.
 */
package com.sydavan.qicaitaoke.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import core.app.crash.log.AKLog;
import core.app.utils.AKJsonUtil;

import java.util.Map;

public class PushBroadcastReceiver extends BroadcastReceiver {
  private static final String TAG = "JPush";

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    AKLog.d("[MyReceiver] onReceive - " + intent.getAction());

    // The constant string is the receiver of equals, so a null action matches no branch and
    // reaches the final else instead of throwing.
    if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
      String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
      AKLog.d("[MyReceiver] 接收Registration Id : " + regId);

    } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
      AKLog.d("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

    } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
      AKLog.d("[MyReceiver] 接收到推送下来的通知" + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
      AKLog.d("[MyReceiver] 接收到推送下来的通知" + bundle.getString("cn.jpush.android.ALERT"));
      AKLog.d("[MyReceiver] 接收到推送下来的通知" + bundle.getString("cn.jpush.android.EXTRA"));

      // Bundle.getInt returns 0 when the key is absent, so a missing ID logs as 0.
      AKLog.d("[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
    } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
      AKLog.d("[MyReceiver] 用户点击打开了通知");

      try {
        // 按推送附加字段中的 schemeurl 跳转，找不到路由时回到首页
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        // Parsing into a raw Map means the cast on the next line throws ClassCastException if
        // "schemeurl" holds a non-string value, and the catch below handles it.
        Map p = AKJsonUtil.toBean(extra, Map.class);
        String url = (String) p.get("schemeurl");

        AKLog.e("schemeUrl=" + url);
        Uri uri = Uri.parse(url);
        AKLog.e("schemeUri=" + uri);
        // The Context is passed so the NavCallback methods are called. Of these callbacks, only
        // onLost does more than log.
        ARouter.getInstance().build(uri).navigation(context, new NavCallback() {
          @Override
          public void onFound(Postcard postcard) {
            AKLog.d("ARouter=找到了");
          }

          @Override
          public void onLost(Postcard postcard) {

            // A scheme URL with no registered route falls back to the main page, so tapping the
            // notification still opens the app.
            goMainActivity();
            AKLog.d("ARouter=找不到了");

          }

          @Override
          public void onArrival(Postcard postcard) {
            AKLog.d("ARouter=跳转完了");

          }

          @Override
          public void onInterrupt(Postcard postcard) {
            AKLog.d("ARouter=被拦截了");


          }
        });

      } catch (Exception e) {
        // This catches failures such as a missing or malformed EXTRA and logs them. The receiver
        // then returns normally without navigating.
        e.printStackTrace();
      }

    } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
      AKLog.d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

    } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
      // The connection state defaults to false when the extra is absent.
      boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
      AKLog.d("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
    } else {
      AKLog.d("[MyReceiver] Unhandled intent - " + intent.getAction());
    }
  }

  /**
   * Unlike the push-URI route above, this navigation is called without a Context.
   */
  private void goMainActivity() {
    ARouter.getInstance().build("/app/main").navigation();
  }
}
