/*
 * Holds a response made of an api name, a version v, a list of ret strings and a data part that
 * lists pages and images. All fields are public, and toString prints them for logging.
 */
package core.app.entity;

import java.util.List;

public class TaobaoItemDescxBean {

    public String api;
    public TaobaoItemDescxBeanData data;
    public String v;
    public List<String> ret;

    @Override
    public String toString() {
        return "TaobaoItemDescxBean{" +
                "api='" + api + '\'' +
                ", data=" + data +
                ", v='" + v + '\'' +
                ", ret=" + ret +
                '}';
    }

    /**
     * This is a non-static inner class, so each instance belongs to an outer TaobaoItemDescxBean
     * and cannot be created without one.
     */
    public class TaobaoItemDescxBeanData {
        public List<String> pages;
        public List<String> images;
        @Override
        public String toString() {
            return "{" +
                    "pages=" + pages +
                    ", images=" + images +
                    '}';
        }
    }


}
