package com.sydavan.qicaitaoke.mvp.model.bean;

public class LoginBean {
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
        private UserInfoBean user_info;
        private String unionid;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public String getUnionid() {
            return unionid;
        }

        public static class UserInfoBean {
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
