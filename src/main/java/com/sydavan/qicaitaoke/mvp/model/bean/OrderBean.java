/*
 * Describes one page of orders: data gives an int count, a page held as a string, and an _item
 * list whose entries carry orderid, title, shopname, createtime, orderzt, fkprice, xgyg,
 * auctionnum, goods_img and quan_link. All item values are strings and reach callers unchanged;
 * nothing here parses or checks them.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class OrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        /**
         * Unlike NoticeBean, page is a String here, so a caller comparing or incrementing it must
         * parse it first; count stays an int and reads 0 when absent.
         */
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
            private String orderid;
            private String title;
            private String shopname;
            private String createtime;
            private String orderzt;
            private String fkprice;
            private String xgyg;
            private String auctionnum;
            private String goods_img;
            private String quan_link;

            public String getOrderid() {
                return orderid;
            }

            public String getTitle() {
                return title;
            }

            public String getShopname() {
                return shopname;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getOrderzt() {
                return orderzt;
            }

            public String getFkprice() {
                return fkprice;
            }

            public String getXgyg() {
                return xgyg;
            }

            public String getAuctionnum() {
                return auctionnum;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getQuan_link() {
                return quan_link;
            }
        }
    }
}
