// Stand-in for the cn.veltelio deep-link SDK: gives the one link router.
package cn.veltelio;

import android.content.Context;

import cn.veltelio.mlink.MLinkAPI;

public class MLinkAPIFactory {
    public static MLinkAPI createAPI(Context context) {
        return MLinkAPI.INSTANCE;
    }
}
