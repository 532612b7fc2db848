/*
 * Collects ten strings in data, one per key from super_member to web_shop_address, each read by
 * its own getter with no default. Adding a key means adding both a field whose name matches it and
 * a getter; a key the reply omits leaves its getter returning null.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class WebUrlBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Field names keep the reply's snake_case keys as they stand, since default Gson binding
         * matches each Java field name to the key.
         */
        private String super_member;
        private String novice;
        private String problem;
        private String contact;
        private String explain;
        private String register_agreement;
        private String withdrawal;
        private String web_shop_order;
        private String web_shop_brand;
        private String web_shop_address;

        public String getSuper_member() {
            return super_member;
        }

        public String getNovice() {
            return novice;
        }

        public String getProblem() {
            return problem;
        }

        public String getContact() {
            return contact;
        }

        public String getExplain() {
            return explain;
        }

        public String getRegister_agreement() {
            return register_agreement;
        }

        public String getWithdrawal() {
            return withdrawal;
        }

        public String getWeb_shop_order() {
            return web_shop_order;
        }

        public String getWeb_shop_brand() {
            return web_shop_brand;
        }

        public String getWeb_shop_address() {
            return web_shop_address;
        }
    }
}
