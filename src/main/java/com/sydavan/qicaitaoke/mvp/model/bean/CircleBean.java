/*
 * Maps a paged list of circle articles whose eight fields are all Strings.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

/**
 * Extends BaseBean, so code and message come from there and only data is added.
 */
public class CircleBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        /**
         * page is a String while count is an int, so compare them only after conversion.
         */
        private String page;
        /**
         * The list of articles; it is null when never set, so guard it before use.
         */
        private List<ItemBean> _item;

        public int getCount() {
            return count;
        }

        public String getPage() {
            return page;
        }

        public List<ItemBean> get_item() {
            return _item;
        }

        public static class ItemBean {
            private String id;
            private String title;
            private String shop_name;
            private String shop_log;
            private String img;
            /**
             * The publish time stays as raw text, and any formatting is up to the caller.
             */
            private String publish_time;
            private String give_up;
            /**
             * Kept as text like give_up, so parse it before doing math.
             */
            private String browse;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getShop_log() {
                return shop_log;
            }

            public String getImg() {
                return img;
            }

            public String getPublish_time() {
                return publish_time;
            }

            public String getGive_up() {
                return give_up;
            }

            public String getBrowse() {
                return browse;
            }
        }
    }
}
