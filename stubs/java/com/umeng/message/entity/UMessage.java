// Stand-in for Umeng push: one push message, as its JSON body reads (Gson fills it).
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    /** "notification" or "custom". */
    public String display_type;
    public String title;
    public String text;
    /** What a tap does: "go_app", "go_custom", ... */
    public String after_open;
    public String custom;
    /** The sender's key-value payload (schemeurl, app_msgid). */
    public Map<String, String> extra;

    @Override
    public String toString() {
        return "UMessage{msg_id=" + msg_id + ", display_type=" + display_type + ", title=" + title
                + ", text=" + text + ", after_open=" + after_open + ", extra=" + extra + "}";
    }
}
