/*
 * Maps a list of recommended goods with no paging fields; each item has thirteen fields, and only
 * is_collection is writable.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

/**
 * Adds data to BaseBean's code and message.
 */
public class CirclesRecommendBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The item list; null when never set.
         */
        private List<ItemBean> _item;

        public List<ItemBean> get_item() {
            return _item;
        }

        public static class ItemBean {
            private String goodsID;
            private String title;
            private String pic;
            private String price;
            /**
             * org_Price keeps its capital P, so the getter is getOrg_Price.
             */
            private String org_Price;
            private String quan_price;
            private String isTmall;
            /**
             * An int flag, unlike the String isTmall beside it; it reads 0 when never set.
             */
            private int is_collection;
            /**
             * share_money is a String here but a double in IndexV2Bean's goods.
             */
            private String share_money;
            private String quan_link;
            private String cid;
            /**
             * A list of Strings; null when never set.
             */
            private List<String> banner;
            /**
             * Sales also stay as text.
             */
            private String sales_num;

            public String getGoodsID() {
                return goodsID;
            }

            public String getTitle() {
                return title;
            }

            public String getPic() {
                return pic;
            }

            public String getPrice() {
                return price;
            }

            public String getOrg_Price() {
                return org_Price;
            }

            public String getQuan_price() {
                return quan_price;
            }

            public String getIsTmall() {
                return isTmall;
            }

            public int getIs_collection() {
                return is_collection;
            }

            /**
             * The only setter in this bean, so the flag can be changed in place on an item already
             * held in a list.
             */
            public void setIs_collection(int is_collection) {
                this.is_collection = is_collection;
            }

            public String getShare_money() {
                return share_money;
            }

            public String getQuan_link() {
                return quan_link;
            }

            public String getCid() {
                return cid;
            }

            public List<String> getBanner() {
                return banner;
            }

            public String getSales_num() {
                return sales_num;
            }
        }
    }
}
