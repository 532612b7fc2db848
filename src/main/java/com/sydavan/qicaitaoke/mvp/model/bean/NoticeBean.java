/*
 * Models one page of notices: count and page come back as ints, and each item gives an img, a
 * date, a title and a url as strings. A missing count or page reads as 0 rather than null because
 * they are primitives, while a missing _item list reads as null.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class NoticeBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        private int page;
        private List<ItemBean> _item;

        public int getCount() {
            return count;
        }

        public int getPage() {
            return page;
        }

        public List<ItemBean> get_item() {
            return _item;
        }

        public static class ItemBean {
            private String img;
            private String date;
            private String title;
            private String url;

            public String getImg() {
                return img;
            }

            public String getDate() {
                return date;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
