// Stand-in for the cn.veltelio deep-link SDK: page sessions, not collected here.
package cn.veltelio;

import android.content.Context;

public class Session {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
