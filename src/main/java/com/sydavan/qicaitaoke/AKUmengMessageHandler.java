package com.sydavan.qicaitaoke;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import core.app.utils.AKAppService;

public  class AKUmengMessageHandler extends UmengMessageHandler {
    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        // msg.extra may be null when no custom fields are sent. An existing app_msgid skips the default display entirely.
        if(msg.extra != null && AKAppService.isPushMsgExist(msg.extra.get("app_msgid"))) {
            return;
        }
        super.dealWithNotificationMessage(context, msg);

    }

}
