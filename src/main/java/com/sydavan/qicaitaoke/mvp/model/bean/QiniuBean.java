/*
 * Carries two strings in data, a token and an img_host; either getter returns null when the reply
 * omits that key.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class QiniuBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String img_host;

        public String getToken() {
            return token;
        }

        public String getImg_host() {
            return img_host;
        }
    }
}
