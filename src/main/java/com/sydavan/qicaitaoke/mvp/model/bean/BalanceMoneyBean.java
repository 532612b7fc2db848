/*
 * Wraps the balance reply: BaseBean's code and message plus a data object.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class BalanceMoneyBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both binding flags are ints, so they read 0 when never set.
         */
        private int is_binding_alipay;
        private int is_binding_wechat;
        /**
         * The amount is a String, so arithmetic needs parsing first.
         */
        private String money;

        public int getIs_binding_alipay() {
            return is_binding_alipay;
        }

        public int getIs_binding_wechat() {
            return is_binding_wechat;
        }

        public String getMoney() {
            return money;
        }
    }
}
