/*
 * Wraps a list reply: data._item is a list of entries, each with id, title, type, create_time and
 * money kept as strings. get_item returns the list as parsed, so it is null rather than empty when
 * the key is missing, and callers should check it before iterating.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class MoneyListBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemBean> _item;

        public List<ItemBean> get_item() {
            return _item;
        }

        public static class ItemBean {
            private String id;
            private String title;
            private String type;
            private String create_time;
            private String money;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
