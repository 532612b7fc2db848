// Stand-in for the cn.veltelio deep-link SDK: the outcome of the app-store (YYB) link check.
package cn.veltelio.mlink;

import android.content.Context;

public interface YYBCallback {
    void onFailed(Context context);

    void onSuccess();
}
