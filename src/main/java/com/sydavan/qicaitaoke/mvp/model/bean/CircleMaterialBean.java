/*
 * Maps a paged list of circle materials, where each post has an author, title, time, share count
 * and a list of images with width and height.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

/**
 * Adds data on top of BaseBean's code and message.
 */
public class CircleMaterialBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        /**
         * As in CircleBean, page is text and count is an int.
         */
        private String page;
        private List<ItemBean> _item;

        public int getCount() {
            return count;
        }

        public String getPage() {
            return page;
        }

        public List<ItemBean> get_item() {
            return _item;
        }

        public static class ItemBean {
            private String nick_name;
            private String head_portrait;
            private String title;
            private String created_at;
            /**
             * The share count is text, so parse it before doing math.
             */
            private String share_num;
            /**
             * The images of one post; null when never set.
             */
            private List<ImageJsonBean> image_json;

            public String getNick_name() {
                return nick_name;
            }

            public String getHead_portrait() {
                return head_portrait;
            }

            public String getTitle() {
                return title;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getShare_num() {
                return share_num;
            }

            public List<ImageJsonBean> getImage_json() {
                return image_json;
            }

            /**
             * One image with its address and size.
             */
            public static class ImageJsonBean {
                private String url;
                /**
                 * width and height are ints that read 0 when never set, so guard any ratio against
                 * dividing by zero.
                 */
                private int width;
                private int height;

                public String getUrl() {
                    return url;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }
            }
        }
    }
}
