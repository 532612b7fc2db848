/*
 * Holds share_img strings, a title and a code string in data.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class TaoCodeBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> share_img;
        /**
         * The JSON key code inside data binds to codeX, so the Java name can change freely but the
         * annotation value decides which key is read.
         */
        @SerializedName("code")
        private String codeX;
        private String title;

        public List<String> getShare_img() {
            return share_img;
        }

        public String getCodeX() {
            return codeX;
        }

        public String getTitle() {
            return title;
        }
    }
}
