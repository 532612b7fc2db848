// Stand-in for Umeng's Meizu channel: registration, a no-op without Meizu services.
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
