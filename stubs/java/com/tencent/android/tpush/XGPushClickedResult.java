// Stand-in for the Tencent XG push SDK: a tapped notification.
package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * Holds only three texts; the SDK's class also gives the message id.
 */
public class XGPushClickedResult {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(Bundle extras) {
        title = XGPushBaseReceiver.string(extras, XGPushBaseReceiver.EXTRA_TITLE);
        content = XGPushBaseReceiver.string(extras, XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = XGPushBaseReceiver.string(extras, XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The push's key-value payload as JSON. */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
