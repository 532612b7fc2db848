/*
 * Maps one circle article detail: shop name, title and content under data.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class CircleWebDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String shop_name;
        private String title;
        /**
         * The body is a single String, not split into parts.
         */
        private String content;

        public String getShop_name() {
            return shop_name;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
