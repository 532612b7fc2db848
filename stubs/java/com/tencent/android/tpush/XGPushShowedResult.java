// Stand-in for the Tencent XG push SDK: a notification just shown.
package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * Title and content have no getters here, while the SDK's class exposes both.
 */
public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;
    private final int notifactionId;

    XGPushShowedResult(Bundle extras) {
        title = XGPushBaseReceiver.string(extras, XGPushBaseReceiver.EXTRA_TITLE);
        content = XGPushBaseReceiver.string(extras, XGPushBaseReceiver.EXTRA_CONTENT);
        customContent = XGPushBaseReceiver.string(extras, XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        notifactionId = extras == null ? 0 : extras.getInt(XGPushBaseReceiver.EXTRA_NOTIFACTION_ID);
    }

    /** The push's key-value payload as JSON. */
    public String getCustomContent() {
        return customContent;
    }

    public int getNotifactionId() {
        return notifactionId;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent
                + ", notifactionId=" + notifactionId + "]";
    }
}
