package core.app.entity;

import java.util.List;

/**
 * GET index/prompt: the short messages that the home page rotates; content is one display line.
 */
public class IndexMsgBean {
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
            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
