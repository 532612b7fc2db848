/*
 * A read-only shape for a server answer: a code, a message, and a data object holding a list of
 * orders, each with an id, a status and a status text. The fields have no setters or constructors,
 * so they can only be filled by reflection, as JSON parsers do, with keys matching the field names
 * such as _item and order_id.
 */
package core.app.entity;

import java.util.List;

public class HistorySearchOrderBean {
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
        private List<ItemBean> _item;

        public List<ItemBean> get_item() {
            return _item;
        }

        public static class ItemBean {
            private String order_id;
            private String status_str;
            private String status;

            public String getOrder_id() {
                return order_id;
            }

            public String getStatus_str() {
                return status_str;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
