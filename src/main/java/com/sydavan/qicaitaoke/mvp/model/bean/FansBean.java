/*
 * Maps a paged fans list with plain and super ints, and for each fan an id, nick name, head
 * picture, level text, register time, mobile and fans count.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FansBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        /**
         * page is a String while count is an int.
         */
        private String page;
        /**
         * plain reads 0 when never set, like superX.
         */
        private int plain;
        /**
         * super is a Java keyword, so Gson maps the JSON key "super" onto superX through this
         * annotation.
         */
        @SerializedName("super")
        private int superX;
        private List<ItemBean> _item;

        public int getCount() {
            return count;
        }

        public String getPage() {
            return page;
        }

        public int getPlain() {
            return plain;
        }

        public int getSuperX() {
            return superX;
        }

        public List<ItemBean> get_item() {
            return _item;
        }

        public static class ItemBean {
            private String id;
            private String nick_name;
            private String head_portrait;
            /**
             * The level is kept only as text.
             */
            private String level_str;
            private String register_time;
            /**
             * The mobile is a String, which keeps leading zeros and signs.
             */
            private String mobile;
            /**
             * The fan's own count is a String, unlike the int count above.
             */
            private String fans_count;

            public String getId() {
                return id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getHead_portrait() {
                return head_portrait;
            }

            public String getLevel_str() {
                return level_str;
            }

            public String getRegister_time() {
                return register_time;
            }

            public String getMobile() {
                return mobile;
            }

            public String getFans_count() {
                return fans_count;
            }
        }
    }
}
