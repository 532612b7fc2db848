// Stand-in for the Tencent XG push SDK: a pass-through (text) message.
package com.tencent.android.tpush;

import android.os.Bundle;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(Bundle extras) {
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
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
