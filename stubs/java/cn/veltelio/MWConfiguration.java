// Stand-in for the cn.veltelio deep-link SDK: its settings, and the context it was started with.
package cn.veltelio;

import android.content.Context;

public class MWConfiguration {
    private static Context sContext;

    public MWConfiguration(Context context) {
        sContext = context.getApplicationContext();
    }

    public MWConfiguration setLogEnable(boolean logEnable) {
        return this;
    }

    public static Context getContext() {
        return sContext;
    }
}
