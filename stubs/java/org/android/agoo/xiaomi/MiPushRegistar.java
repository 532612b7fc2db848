// Stand-in for Umeng's Xiaomi channel: registration, a no-op without Xiaomi services.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
