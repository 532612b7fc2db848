// Stand-in for Umeng's Meizu channel: a Meizu push message (its "message" extra, the UMessage JSON) goes to Umeng's message handler.
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public class UmengMeizuPushReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra("message");
        if (!ACTION_MESSAGE.equals(intent.getAction()) || body == null) {
            return;
        }
        UMessage message = new Gson().fromJson(body, UMessage.class);
        if (message != null) {
            PushAgent.getInstance(context).getMessageHandler().handleMessage(context, message);
        }
    }
}
