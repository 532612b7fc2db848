/*
 * Holds poster sharing data: img is a list of image strings, with share_url and share_text beside
 * it. An absent img key leaves getImg returning null, not an empty list.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class PosterBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> img;
        private String share_url;
        private String share_text;

        public List<String> getImg() {
            return img;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getShare_text() {
            return share_text;
        }
    }
}
