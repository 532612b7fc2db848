/*
 * Receives Tencent XG push callbacks. When a notification is shown, its custom JSON content is
 * parsed for an app_msgid, and if AKAppService reports it as existing, the shown notification is
 * cancelled by id. Pass-through text messages have their custom content parsed only to log a "key"
 * value. Registration, unregistration, tag and click callbacks are only logged, with a success or
 * failure text built from the error code.
 */
package com.sydavan.qicaitaoke;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import core.app.crash.log.AKLog;
import core.app.utils.AKAppService;
import core.app.utils.AKJsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public  class AKXGMessageReceiver extends XGPushBaseReceiver {


    /**
     * 通知展示
     * @param context
     * @param result
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
        AKLog.d("TPush 展示通知的回调" + result);

        // Returns silently without a context or a result, since cancelling needs both.
        if (context == null || result == null) {
            return;
        }
        try {
            String custom_content_str = result.getCustomContent();
            // Parse errors and the String cast of app_msgid are caught below and only logged, with
            // no navigation.
            Map<String, Object> extraMap = AKJsonUtil.toBean(custom_content_str, Map.class);
            AKLog.d("TPUSH extraMap=" +  extraMap);
            if (extraMap == null) {
                return;
            }

            String app_msgid = (String) extraMap.get("app_msgid");
            boolean isPushMsgExist = AKAppService.isPushMsgExist(app_msgid);
            if(isPushMsgExist) {
                // Cancels by the id the result carries, so only the notification just shown is
                // removed.
                XGPushManager.cancelNotifaction(context,result.getNotifactionId());
            }


        } catch (Exception e) {
            AKLog.e("TPUSH 收到信鸽消息 解析数据发生异常  进入主界面");
            e.printStackTrace();
        }
    }

    /**
     * 通知被点击回调
     * @param context 上下文
     * @param message 点击的通知
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        // Clicks are logged only; no scheme action is started from this callback.
        AKLog.d("TPush =广播接收到通知被点击 跳转到指定页面。:" + message);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // 获取自定义key-value
        String customContact = message.getCustomContent();
        // Skips parsing for null or empty custom content.
        if (customContact != null && customContact.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContact);
                // isNull is true for an absent key or a JSON null, so getString only runs when a
                // value is present.
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    AKLog.d("TPush =" + "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        AKLog.d("TPush 透传消息=" + text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // SUCCESS is compared exactly; any other code is appended to the failure text.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        AKLog.d("TPush =" + text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // For example, tag "vip" with error code 5 logs "vip"设置失败,错误码：5.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        AKLog.d("TPush =" + text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        AKLog.d("TPush =" + text);

    }



    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // Returns without logging when either the context or the result is null.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "注册失败错误码：" + errorCode;
        }
        AKLog.d("TPush =" + text);
    }



}
