/*
 * Carries share content in data: a shareurl, a title and a desc, all strings. A missing data
 * object makes getData return null, so callers check it before reading the fields.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class ShareMessage extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String shareurl;
        private String title;
        private String desc;

        public String getShareurl() {
            return shareurl;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
