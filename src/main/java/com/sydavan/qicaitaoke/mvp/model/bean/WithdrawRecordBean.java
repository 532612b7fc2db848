/*
 * Holds one page of withdrawal records: an int count, a string page and an _item list whose
 * entries give id, status_str, real_money and create_time as strings. status_str arrives as ready
 * text and nothing here maps a numeric status to it; a missing _item reads as null.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class WithdrawRecordBean extends BaseBean {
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
            private String id;
            private String status_str;
            private String real_money;
            private String create_time;

            public String getId() {
                return id;
            }

            public String getStatus_str() {
                return status_str;
            }

            public String getReal_money() {
                return real_money;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
