/*
 * Adds nothing to UmengMeizuPushReceiver; it only gives that receiver an app-side class.
 */
package com.sydavan.qicaitaoke;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class AKSystemPushMeizuReceiver extends UmengMeizuPushReceiver{
}
