/*
 * Maps a home page reply in three parts: a banner list, a classify list and a centre block, with
 * entries holding links and image urls.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

/**
 * Adds data to BaseBean's code and message; its type DataBeanX is a nested class of this file.
 */
public class IndexAllBean extends BaseBean {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * banner is an object wrapping _item, not a list itself, so callers go through
         * getBanner().get_item().
         */
        private BannerBean banner;
        /**
         * classify is a direct list, unlike banner.
         */
        private List<ClassifyBean> classify;
        /**
         * centre wraps its list in a field named data, whose element type is a second DataBean.
         */
        private CentreBean centre;

        public BannerBean getBanner() {
            return banner;
        }

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        public CentreBean getCentre() {
            return centre;
        }

        public static class BannerBean {
            private List<ItemBean> _item;

            public List<ItemBean> get_item() {
                return _item;
            }

            /**
             * One banner entry.
             */
            public static class ItemBean {
                private String link;
                private String name;
                private String img_url;

                public String getLink() {
                    return link;
                }

                public String getName() {
                    return name;
                }

                public String getImg_url() {
                    return img_url;
                }
            }
        }

        /**
         * One classify entry; its id is text.
         */
        public static class ClassifyBean {
            private String id;
            private String name;
            private String link;
            private String img_url;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLink() {
                return link;
            }

            public String getImg_url() {
                return img_url;
            }
        }

        /**
         * Wraps the centre list, so check both the outer getCentre() and this getData() for null.
         */
        public static class CentreBean {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            /**
             * A centre entry; url and link are separate Strings.
             */
            public static class DataBean {
                private String url;
                private String action_key;
                private String title;
                private String link;

                public String getUrl() {
                    return url;
                }

                public String getAction_key() {
                    return action_key;
                }

                public String getTitle() {
                    return title;
                }

                public String getLink() {
                    return link;
                }
            }
        }
    }
}
