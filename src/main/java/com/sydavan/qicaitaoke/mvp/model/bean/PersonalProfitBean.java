/*
 * Represents one page of profit records: count and page are ints, a money string sits beside the
 * list, and each item gives log_id, shop_title, create_time, add_time, jiesuan_time and money, all
 * as strings. The three times are separate fields, each bound to its own key, and any of them may
 * be null if the reply omits it.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class PersonalProfitBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        private int page;
        /**
         * This money belongs to data, not to any item, so it is one value for the whole reply,
         * separate from each item's own money.
         */
        private String money;
        private List<ItemBean> _item;

        public int getCount() {
            return count;
        }

        public int getPage() {
            return page;
        }

        public String getMoney() {
            return money;
        }

        public List<ItemBean> get_item() {
            return _item;
        }

        public static class ItemBean {
            private String log_id;
            private String shop_title;
            private String create_time;
            private String add_time;
            private String jiesuan_time;
            private String money;

            public String getLog_id() {
                return log_id;
            }

            public String getShop_title() {
                return shop_title;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getJiesuan_time() {
                return jiesuan_time;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
