// Stand-in for Umeng's Huawei channel: registration, a no-op without Huawei services.
package org.android.agoo.huawei;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
