// Stand-in for Umeng push: receives each push; a notification message is shown in the status bar.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static final String CHANNEL_ID = "umeng_push";
    private static int sNotificationId = 1000;

    /** The delivery of one push: notification messages go to dealWithNotificationMessage. */
    public void handleMessage(Context context, UMessage msg) {
        // A custom message is dropped; the Umeng handler passes it to dealWithCustomMessage.
        if (!UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithNotificationMessage(context, msg);
        }
    }

    /** Shows the message; a tap opens the app. */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true);
        // A tap here launches the app without reaching PushAgent's click handler, unlike the Umeng
        // SDK.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(sNotificationId++, builder.build());
    }
}
