/*
 * Holds one product's detail: most values, including every price, come as strings, the banner is a
 * list of image strings, and is_collection alone is an int. Nothing here parses or compares the
 * prices, so a caller showing a discount must convert price, org_Price and quan_price itself.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class ProductDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String goodsID;
        private String title;
        private String pic;
        private List<String> banner;
        private String price;
        private String org_Price;
        private String quan_price;
        private String share_money;
        private String quan_link;
        /**
         * is_collection is the only primitive field, so a missing key reads as 0 rather than null.
         */
        private int is_collection;
        /**
         * isTmall is a String, not a boolean, so callers compare its text rather than test it as a
         * flag.
         */
        private String isTmall;
        private String cid;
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

        public List<String> getBanner() {
            return banner;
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

        public String getShare_money() {
            return share_money;
        }

        public String getQuan_link() {
            return quan_link;
        }

        public int getIs_collection() {
            return is_collection;
        }

        public String getIsTmall() {
            return isTmall;
        }

        public String getCid() {
            return cid;
        }

        public String getSales_num() {
            return sales_num;
        }
    }
}
