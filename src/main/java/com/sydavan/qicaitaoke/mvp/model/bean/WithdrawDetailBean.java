/*
 * Here data is a list of key/value string pairs rather than one object; list order is kept, and a
 * repeated key appears twice since nothing merges them.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

public class WithdrawDetailBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
