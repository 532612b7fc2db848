/*
 * Receives Umeng system-level channel messages through onMessage and hands the body to a
 * main-thread handler. The handler parses the body with Gson and finishes early when there is no
 * body, no extra map, or an app_msgid that AKAppService reports as existing; otherwise it starts
 * the schemeurl action. On any exception it falls back to the /app/main route, and the activity
 * finishes after every path.
 */
package com.sydavan.qicaitaoke;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import core.app.crash.log.AKLog;
import core.app.utils.AKAppService;

import java.util.Map;

public  class AKSystemPushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mipush);
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations removes the transition as the activity leaves, so this
        // short-lived screen does not animate out.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        AKLog.d("收到友盟系统级通道消息：body = " + body);
        // Posting to the handler defers parsing to the main looper until after onMessage returns.
        Message message = Message.obtain();
        message.obj = body;
        handler.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Finishes and returns, as do the null-extra and existing-app_msgid exits below,
            // so the activity does not stay open.
            if (null == msg || null == msg.obj) {
                finish();
                return;
            }

            try {
                Gson gson = new Gson();
                UMessage message = gson.fromJson(String.valueOf(msg.obj), UMessage.class);
                if (message.extra == null) {
                    finish();
                    return;
                }
                Map<String, String> map = message.extra;
                String app_msgid = map.get("app_msgid");
                String schemeurl = map.get("schemeurl");
                boolean isPushMsgExist = AKAppService.isPushMsgExist(app_msgid);
                if (isPushMsgExist) {
                    finish();
                    return;
                }
                // There is no finish here; the shared finish() below runs after both this call and
                // the fallback.
                AKAppService.startPushSchemeAction(AKSystemPushActivity.this, schemeurl);
            } catch (Exception e) {
                AKLog.e("收到友盟系统级通道消息 解析数据发生异常  进入主界面");
                e.printStackTrace();
                ARouter.getInstance().build("/app/main").navigation();
            }
            finish();
        }
    };
}
