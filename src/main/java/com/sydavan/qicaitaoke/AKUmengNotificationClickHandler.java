/*
 * Handles Umeng custom-action notification clicks by passing the message's schemeurl extra to
 * AKAppService.
 */
package com.sydavan.qicaitaoke;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import core.app.crash.log.AKLog;
import core.app.utils.AKAppService;

/**
 * 友盟自定义行为 点击事件
 *
 */
public  class AKUmengNotificationClickHandler extends UmengNotificationClickHandler {
    /**
     * 自定义行为的回调处理
     */
    @Override
    public void dealWithCustomAction(Context context, UMessage ummsg) {
        try {
            AKLog.d("[友盟自定义行为推送-点击通知] ummsg = " + ummsg);

            // A null extra map throws here, and that or any failure in the scheme action lands in
            // the catch, which routes to /app/main.
            AKAppService.startPushSchemeAction(context, ummsg.extra.get("schemeurl"));

        } catch (Exception e) {
            AKLog.e("友盟自定义行为推送 解析数据发生异常  进入主界面");
            e.printStackTrace();
            ARouter.getInstance().build("/app/main").navigation();
        }
    }
}
