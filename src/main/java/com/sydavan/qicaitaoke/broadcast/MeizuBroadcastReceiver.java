package com.sydavan.qicaitaoke.broadcast;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

/**
 * @Description: 魅族推送内部接收器
 */
public class MeizuBroadcastReceiver extends UmengMeizuPushReceiver {
}
