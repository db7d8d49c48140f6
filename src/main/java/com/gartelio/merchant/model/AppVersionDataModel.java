/*
 * Describes the newest release as a VersionBean: two int version codes, display text, size, change
 * notes, download path and a digest text.
 */
package com.gartelio.merchant.model;

/**
 * The newest Android version of the app; a version code below internalVersion must update.
 */
public class AppVersionDataModel {
    private VersionBean version;

    public VersionBean getVersion() {
        return version;
    }

    public static class VersionBean {
        /**
         * The two codes are separate fields; comparing them with the installed code is left to the
         * caller.
         */
        private int version;
        private int internalVersion;
        private String versionText;
        /**
         * apkSize is text ready to show, not a byte count.
         */
        private String apkSize;
        private String updateContent;
        private String filePath;
        /**
         * The digest is only carried here; nothing in this class computes or compares it.
         */
        private String md5;

        public int getVersion() {
            return version;
        }

        public int getInternalVersion() {
            return internalVersion;
        }

        public String getVersionText() {
            return versionText;
        }

        public String getApkSize() {
            return apkSize;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getMd5() {
            return md5;
        }
    }
}
