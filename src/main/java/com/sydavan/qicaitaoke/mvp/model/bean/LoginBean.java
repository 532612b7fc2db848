/*
 * Holds a login reply: data carries a user_info block with token, user_id, nick_name and sex as
 * strings, plus a unionid beside it. Callers reach the token through
 * getData().getUser_info().getToken(), and any step of that chain may be null when the reply lacks
 * its key.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class LoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserInfoBean user_info;
        private String unionid;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public String getUnionid() {
            return unionid;
        }

        public static class UserInfoBean {
            /**
             * Sex is a String here, while the profile reply models it as an int.
             */
            private String token;
            private String user_id;
            private String nick_name;
            private String sex;

            public String getToken() {
                return token;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getSex() {
                return sex;
            }
        }
    }
}
