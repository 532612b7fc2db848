/*
 * Holds a response made of a code, a message and a data object whose _item list carries entries,
 * each with iocn, name and url strings. The fields have only getters and no setters or
 * constructors, so whatever builds it sets them reflectively.
 */
package core.app.entity;

import java.util.List;

public class IndexClassifyItemBean {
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
        /**
         * Stays null unless set, so a reader must check before iterating.
         */
        private List<ItemBean> _item;

        public List<ItemBean> get_item() {
            return _item;
        }

        public static class ItemBean {
            private String iocn;
            private String name;
            private String url;

            public String getIocn() {
                return iocn;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
