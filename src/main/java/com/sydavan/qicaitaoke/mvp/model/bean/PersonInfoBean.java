/*
 * Models the profile reply, nested as data.user_info.user_info: the outer user_info
 * (UserInfoBeanX) groups the account record, an invitation code, a money balance, membership data
 * and day and month profit strings. Only the inner account record has setters, for head_portrait,
 * nick_name, mobile and sex, so those four can be edited in place on a held instance while
 * everything else keeps its parsed value.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class PersonInfoBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserInfoBeanX user_info;

        public UserInfoBeanX getUser_info() {
            return user_info;
        }

        /**
         * UserInfoBeanX is the outer user_info block; its own user_info field holds the account
         * record, so the same key name appears at two depths and each getter reads only its own
         * level.
         */
        public static class UserInfoBeanX {
            private UserInfoBean user_info;
            private UserInvitationCodeBean user_invitation_code;
            private UserMoneyBean user_money;
            private UserMemberBean user_member;
            private String day_profit;
            private String month_profit;

            public UserInfoBean getUser_info() {
                return user_info;
            }

            public UserInvitationCodeBean getUser_invitation_code() {
                return user_invitation_code;
            }

            public UserMoneyBean getUser_money() {
                return user_money;
            }

            public UserMemberBean getUser_member() {
                return user_member;
            }

            public String getDay_profit() {
                return day_profit;
            }

            public String getMonth_profit() {
                return month_profit;
            }

            /**
             * Account record: token, user_id, head_portrait, nick_name and mobile stay strings,
             * while sex and the is_* flags are ints that read 0 when their key is missing.
             */
            public static class UserInfoBean {
                private String token;
                private String user_id;
                private String head_portrait;
                private String nick_name;
                private String mobile;
                /**
                 * sex is an int here, whereas LoginBean keeps it as a String, so values from the
                 * two replies cannot be compared directly without converting one of them.
                 */
                private int sex;
                private int is_set_wechat;
                private int is_set_alipay;
                private int is_set_pay_pwd;
                private int is_show_middle;

                public String getToken() {
                    return token;
                }

                public String getUser_id() {
                    return user_id;
                }

                public String getHead_portrait() {
                    return head_portrait;
                }

                /**
                 * The four setters change only this in-memory object; nothing here sends the
                 * change anywhere, so a caller that edits the profile must update the server
                 * separately.
                 */
                public void setHead_portrait(String head_portrait) {
                    this.head_portrait = head_portrait;
                }

                public String getNick_name() {
                    return nick_name;
                }

                public void setNick_name(String nick_name) {
                    this.nick_name = nick_name;
                }

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }

                public int getSex() {
                    return sex;
                }

                public void setSex(int sex) {
                    this.sex = sex;
                }

                public int getIs_set_wechat() {
                    return is_set_wechat;
                }

                public int getIs_set_alipay() {
                    return is_set_alipay;
                }

                public int getIs_set_pay_pwd() {
                    return is_set_pay_pwd;
                }

                public int getIs_show_middle() {
                    return is_show_middle;
                }
            }

            public static class UserInvitationCodeBean {
                private String code;

                public String getCode() {
                    return code;
                }
            }

            public static class UserMoneyBean {
                private String money;

                public String getMoney() {
                    return money;
                }
            }

            /**
             * Membership data: fans_count and level_str are strings, while level is an int that
             * reads 0 when absent.
             */
            public static class UserMemberBean {
                private String fans_count;
                private String level_str;
                private int level;

                public String getFans_count() {
                    return fans_count;
                }

                public String getLevel_str() {
                    return level_str;
                }

                public int getLevel() {
                    return level;
                }
            }
        }
    }
}
