// Stand-in for the cn.veltelio deep-link SDK: routes an opened link to the registered default callback.
package cn.veltelio.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MLinkAPI {
    public static final MLinkAPI INSTANCE = new MLinkAPI();
    private MLinkCallback mDefaultCallback;

    public void registerDefault(MLinkCallback callback) {
        mDefaultCallback = callback;
    }

    /** Hands the link's query parameters to the default callback. */
    public void router(Context context, Uri uri) {
        if (mDefaultCallback == null || uri == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        mDefaultCallback.execute(params, uri, context);
    }

    /** No link from before the install is known here: reports failure. */
    public void checkYYB(Context context, YYBCallback callback) {
        callback.onFailed(context);
    }

    /** Nothing is pending. */
    public void deferredRouter() {
    }
}
