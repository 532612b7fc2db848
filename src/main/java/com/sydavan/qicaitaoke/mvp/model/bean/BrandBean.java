/*
 * Maps a paged brand list in which each shop item carries its own short list of goods with id,
 * picture and price.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

/**
 * Adds data to BaseBean's code and message; data stays null when never set.
 */
public class BrandBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * count and page are both ints here, unlike CircleBean, where page is a String.
         */
        private int count;
        private int page;
        /**
         * The leading underscore is kept in the getter name get_item, so callers must use that
         * exact name.
         */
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
            private String shop_id;
            private String logo;
            private String shop_name;
            private String shop_desc;
            private String shop_banner;
            /**
             * Goods nested per shop; this list is null when never set, so check it before
             * iterating.
             */
            private List<GoodsInfoBean> goods_info;

            public String getShop_id() {
                return shop_id;
            }

            public String getLogo() {
                return logo;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getShop_desc() {
                return shop_desc;
            }

            public String getShop_banner() {
                return shop_banner;
            }

            public List<GoodsInfoBean> getGoods_info() {
                return goods_info;
            }

            /**
             * One goods preview inside a shop item.
             */
            public static class GoodsInfoBean {
                private String goodsID;
                private String pic;
                /**
                 * The price is text, not a number.
                 */
                private String price;

                public String getGoodsID() {
                    return goodsID;
                }

                public String getPic() {
                    return pic;
                }

                public String getPrice() {
                    return price;
                }
            }
        }
    }
}
