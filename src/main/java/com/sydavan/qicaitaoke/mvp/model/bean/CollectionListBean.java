/*
 * Maps a paged list of collected goods, each with an id, a picture, three price fields, a title
 * and an isTmall value.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

/**
 * Adds data to BaseBean's code and message.
 */
public class CollectionListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Unlike the other list beans, count is a String here, so parse it before comparing.
         */
        private String count;
        private String page;
        /**
         * Null when never set; check it before iterating.
         */
        private List<ItemBean> _item;

        public String getCount() {
            return count;
        }

        public String getPage() {
            return page;
        }

        public List<ItemBean> get_item() {
            return _item;
        }

        /**
         * One collected goods.
         */
        public static class ItemBean {
            private String goodsID;
            private String pic;
            private String org_Price;
            private String price;
            private String quan_price;
            /**
             * The title field is d_title here, not title.
             */
            private String d_title;
            /**
             * isTmall is text, not a boolean.
             */
            private String isTmall;

            public String getGoodsID() {
                return goodsID;
            }

            public String getPic() {
                return pic;
            }

            public String getOrg_Price() {
                return org_Price;
            }

            public String getPrice() {
                return price;
            }

            public String getQuan_price() {
                return quan_price;
            }

            public String getD_title() {
                return d_title;
            }

            public String getIsTmall() {
                return isTmall;
            }
        }
    }
}
