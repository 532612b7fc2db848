// Stand-in for the cn.veltelio deep-link SDK: receives a routed link and its parameters.
package cn.veltelio.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
