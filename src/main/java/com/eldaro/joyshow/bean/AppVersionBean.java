/*
 * Reply of an app-version check. BaseBean supplies result and info, and data holds the newest
 * version code, its download address, its change notes and the force flag, all as Strings. getData
 * is narrowed to return DataBean, so callers read these without a cast.
 */
package com.eldaro.joyshow.bean;

public class AppVersionBean extends BaseBean {
    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String versionCode;
        private String downloadUrl;
        private String updateContent;
        /**
         * "1" when the update is forced.
         */
        private String forceUpdate;

        public String getVersionCode() {
            return versionCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }
    }
}
