/*
 * Holds one page of products: data gives an int count, a string page and an _item list. Each item
 * carries price fields like those in ProductDetailBean and adds d_title, is_remind,
 * is_show_remind, is_finish, all_number and receive_number, all as strings.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class ProductListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        private String page;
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
            private String goodsID;
            private String title;
            private String d_title;
            private String pic;
            private String price;
            private String org_Price;
            private String quan_price;
            private String sales_num;
            private String isTmall;
            /**
             * share_money is a double here, while ProductDetailBean keeps it as a String; a
             * missing key reads as 0.0.
             */
            private double share_money;
            /**
             * is_remind is the only item field with a setter, so a caller can change it on an item
             * already held in a list while every other field keeps its parsed value.
             */
            private String is_remind;
            private String is_show_remind;
            private String is_finish;
            /**
             * all_number and receive_number are both strings; a caller deriving a remaining count
             * must parse them, e.g. all_number "100" and receive_number "40" give 60 left.
             */
            private String all_number;
            private String receive_number;

            public String getGoodsID() {
                return goodsID;
            }

            public String getTitle() {
                return title;
            }

            public String getD_title() {
                return d_title;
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

            public String getSales_num() {
                return sales_num;
            }

            public String getIsTmall() {
                return isTmall;
            }

            public double getShare_money() {
                return share_money;
            }

            public String getIs_remind() {
                return is_remind;
            }

            public void setIs_remind(String is_remind) {
                this.is_remind = is_remind;
            }

            public String getIs_show_remind() {
                return is_show_remind;
            }

            public String getIs_finish() {
                return is_finish;
            }

            public String getAll_number() {
                return all_number;
            }

            public String getReceive_number() {
                return receive_number;
            }
        }
    }
}
