package com.sydavan.qicaitaoke.mvp.model.bean;

public class UserAlipayBean {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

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
