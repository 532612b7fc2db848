// Stand-in for the JShare SDK: what to share.
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/**
 * Stores values that only toString reads in this stub, which has no getters, unlike JShare's
 * ShareParams, whose values the share call reads.
 */
public class ShareParams {
    private int shareType;
    private String title;
    private String text;
    private String url;
    private String imagePath;
    private Bitmap imageData;

    /** Platform.SHARE_TEXT, SHARE_IMAGE or SHARE_WEBPAGE. */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    @Override
    public String toString() {
        return "ShareParams{shareType=" + shareType + ", title=" + title + ", text=" + text + ", url=" + url
                + ", imagePath=" + imagePath + ", imageData=" + (imageData != null) + "}";
    }
}
