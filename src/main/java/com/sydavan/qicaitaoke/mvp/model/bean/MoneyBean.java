/*
 * Carries an earnings summary: data holds money, jiesuan, two yugu figures and balance as strings,
 * plus a DayBean and a YesterdayBean that each pair an order value with a money value. Every
 * amount arrives as text, so a caller that does arithmetic must parse it and handle a blank or
 * malformed value.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class MoneyBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String money;
        private String jiesuan;
        private String yugu_1;
        private String yugu_2;
        private String balance;
        private DayBean day;
        private YesterdayBean yesterday;

        public String getMoney() {
            return money;
        }

        public String getJiesuan() {
            return jiesuan;
        }

        public String getYugu_1() {
            return yugu_1;
        }

        public String getYugu_2() {
            return yugu_2;
        }

        public String getBalance() {
            return balance;
        }

        public DayBean getDay() {
            return day;
        }

        public YesterdayBean getYesterday() {
            return yesterday;
        }

        /**
         * DayBean and YesterdayBean have the same two fields but stay separate types, each bound
         * to its own key, day or yesterday; an absent key leaves that getter returning null.
         */
        public static class DayBean {
            private String order;
            private String money;

            public String getOrder() {
                return order;
            }

            public String getMoney() {
                return money;
            }
        }

        public static class YesterdayBean {
            private String order;
            private String money;

            public String getOrder() {
                return order;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
