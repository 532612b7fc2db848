/*
 * Maps a home page reply in four parts: a classify list, a banner block, an activity block and a
 * block of commended goods with its own title info.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import java.util.List;

/**
 * Adds data to BaseBean's code and message.
 */
public class IndexV2Bean extends BaseBean {
    /**
     * The top data type is DataBeanXX, while CommendGoodsBean holds a different, nested DataBeanX.
     */
    private DataBeanXX data;

    public DataBeanXX getData() {
        return data;
    }

    public static class DataBeanXX {
        /**
         * Classify entries here carry only id and name, fewer fields than IndexAllBean's
         * ClassifyBean.
         */
        private List<ClassifyBean> classify;
        /**
         * banner and activity each wrap an _item list, so read getBanner().get_item() and
         * getActivity().get_item().
         */
        private BannerBean banner;
        private ActivityBean activity;
        private CommendGoodsBean commend_goods;

        public List<ClassifyBean> getClassify() {
            return classify;
        }

        public BannerBean getBanner() {
            return banner;
        }

        public ActivityBean getActivity() {
            return activity;
        }

        public CommendGoodsBean getCommend_goods() {
            return commend_goods;
        }

        public static class ClassifyBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class BannerBean {
            private List<ItemBean> _item;

            public List<ItemBean> get_item() {
                return _item;
            }

            /**
             * A banner entry with the same three fields as IndexAllBean's banner entry but in
             * another order, and as a distinct type, so values don't assign between the two.
             */
            public static class ItemBean {
                private String img_url;
                private String link;
                private String name;

                public String getImg_url() {
                    return img_url;
                }

                public String getLink() {
                    return link;
                }

                public String getName() {
                    return name;
                }
            }
        }

        public static class ActivityBean {
            private List<ItemBean> _item;

            /**
             * This ItemBean is ActivityBean.ItemBean, a different type from BannerBean.ItemBean.
             */
            public List<ItemBean> get_item() {
                return _item;
            }

            /**
             * An activity entry names its picture image_url, not img_url as the banner does.
             */
            public static class ItemBean {
                private String image_url;
                private String link;

                public String getImage_url() {
                    return image_url;
                }

                public String getLink() {
                    return link;
                }
            }
        }

        /**
         * The goods sit three levels deep, reached by getCommend_goods().getData().get_item(), and
         * any level may be null when never set.
         */
        public static class CommendGoodsBean {
            private DataBeanX data;

            public DataBeanX getData() {
                return data;
            }

            /**
             * Imports of this class must use its full nested path, or its simple name DataBeanX
             * clashes with IndexAllBean.DataBeanX.
             */
            public static class DataBeanX {
                private TitleInfoBean title_info;
                private List<ItemBeanXX> _item;

                public TitleInfoBean getTitle_info() {
                    return title_info;
                }

                public List<ItemBeanXX> get_item() {
                    return _item;
                }

                public static class TitleInfoBean {
                    private String title;
                    private String desc;
                    /**
                     * The field is spelled iocn, so its getter is getIocn.
                     */
                    private String iocn;
                    private String more_url;

                    public String getTitle() {
                        return title;
                    }

                    public String getDesc() {
                        return desc;
                    }

                    public String getIocn() {
                        return iocn;
                    }

                    public String getMore_url() {
                        return more_url;
                    }
                }

                public static class ItemBeanXX {
                    private String goodsID;
                    private String pic;
                    private String title;
                    /**
                     * price and quan_price are Strings, so using them together with share_money
                     * needs parsing.
                     */
                    private String price;
                    private String quan_price;
                    /**
                     * share_money is a double here, so it reads 0.0 when never set, while the
                     * String prices read null.
                     */
                    private double share_money;

                    public String getGoodsID() {
                        return goodsID;
                    }

                    public String getPic() {
                        return pic;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getPrice() {
                        return price;
                    }

                    public String getQuan_price() {
                        return quan_price;
                    }

                    public double getShare_money() {
                        return share_money;
                    }
                }
            }
        }
    }
}
