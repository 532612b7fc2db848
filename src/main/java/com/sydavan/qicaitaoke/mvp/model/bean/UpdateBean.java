/*
 * Describes an update check: two booleans, is_update and is_force_update, plus version, url and
 * description strings. An absent boolean key reads as false, so a reply without them looks like no
 * update at all.
 */
package com.sydavan.qicaitaoke.mvp.model.bean;

public class UpdateBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean is_update;
        private boolean is_force_update;
        private String version;
        private String url;
        private String description;

        public boolean isIs_update() {
            return is_update;
        }

        public boolean isIs_force_update() {
            return is_force_update;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
