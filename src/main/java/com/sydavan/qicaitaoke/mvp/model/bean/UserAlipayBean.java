/*
 * Holds an account record in data with account, name and mobile strings; each getter returns null
 * when its key is absent.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class UserAlipayBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String account;
        private String name;
        private String mobile;

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
