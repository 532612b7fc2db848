/*
 * Receives JPush broadcasts and dispatches on the intent action: registration, custom messages,
 * rich-push callbacks and connection changes are only logged. A received notification plays a
 * sound from the app's raw resources and, if its JSON extra names an app_msgid that AKAppService
 * reports as existing, cancels that notification by id. An opened notification has its extra
 * parsed for a schemeurl handed to AKAppService; any failure there opens the main route through
 * ARouter instead.
 */
package com.sydavan.qicaitaoke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;

import core.app.crash.log.AKLog;
import core.app.utils.AKAppService;
import core.app.utils.AKJsonUtil;

import java.util.Map;

public class AKJPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch except the connection-change one and the unhandled fallback reads from this
        // bundle.
        Bundle bundle = intent.getExtras();
        AKLog.d("[极光推送] onReceive - " + intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            AKLog.d("[极光推送] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            AKLog.d("[极光推送] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            AKLog.d("[极光推送] 接收到推送下来的通知" + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            AKLog.d("[极光推送] 接收到推送下来的通知" + bundle.getString(JPushInterface.EXTRA_ALERT));
            AKLog.d("[极光推送] 接收到推送下来的通知" + bundle.getString(JPushInterface.EXTRA_EXTRA));
            AKLog.d("[极光推送] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            SoundPool soundPool;
            // SDK_INT above 20 means API 21 or later, where SoundPool.Builder exists; older
            // systems use the constructor below.
            if(android.os.Build.VERSION.SDK_INT>20){//5.0以上
                SoundPool.Builder builder=new SoundPool.Builder();
                //传入最多播放音频数量,
                builder.setMaxStreams(10);
                soundPool=builder.build();
            }else{//5.0以下
                //第一个参数：int maxStreams：SoundPool对象的最大并发流数
                //第二个参数：int streamType：AudioManager中描述的音频流类型
                //第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
                soundPool=new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
            }
            // load returns a sound id that play uses; the arguments are full left and right volume
            // (1), priority 10, no loop (0) and normal rate (1).
            int music = soundPool.load(context, R.raw.umeng_push_notification_default_sound, 1); //赋值raw文件夹里面的音频文件
            soundPool.play(music, 1, 1, 10, 0, 1); //播放
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // Parses the extra JSON into a map; the app_msgid lookup below runs only when a map
            // comes back.
            Map<String, Object> extraMap = AKJsonUtil.toBean(extra, Map.class);
            if (extraMap != null) {
                String app_msgid = (String) extraMap.get("app_msgid");
                boolean isPushMsgExist = AKAppService.isPushMsgExist(app_msgid);
                // The notification has already been posted by the time this broadcast arrives, so
                // a known app_msgid is handled by removing it with the id read from the same
                // bundle.
                if (isPushMsgExist) {
                    JPushInterface.clearNotificationById(context, notificationId);
                }
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            AKLog.d("[极光推送] 用户点击打开了通知");
            // A null parse result makes extraMap.get throw, and that or any failure in the scheme
            // action ends in the catch, which logs and routes to /app/main.
            try {
                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Map<String, Object> extraMap = AKJsonUtil.toBean(extra, Map.class);
                String schemeurl = (String) extraMap.get("schemeurl");
                AKAppService.startPushSchemeAction(context, schemeurl);
            } catch (Exception e) {
                AKLog.e("极光推送 解析数据发生异常  进入主界面");
                e.printStackTrace();
                ARouter.getInstance().build("/app/main").navigation();
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            AKLog.d("[极光推送] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            AKLog.d("[极光推送]" + intent.getAction() + " connected state change to " + connected);
        } else {
            AKLog.d("[极光推送] Unhandled intent - " + intent.getAction());
        }
    }

}
