/*
 * Holds a CerInfoBean with the certification state plus an image path; some fields are public and
 * used directly, others only through getters.
 */
package com.gartelio.merchant.model;

import java.io.Serializable;

/**
 * The merchant's certification record.
 */
public class AuthenticationModel {
    public CerInfoBean cerInfo;
    public String imagePath;

    public CerInfoBean getCerInfo() {
        return cerInfo;
    }

    /**
     * Serializable, so it can go through Java serialization, for instance as an Intent extra.
     */
    public static class CerInfoBean implements Serializable {
        private String statusName;
        private boolean certifyCompleted;
        private boolean canCertify;
        /**
         * isDenied, message and the name fields are public and have no accessors.
         */
        public boolean isDenied;
        public String message;
        public String name;
        public String identity;
        public String corporationName;
        public String corporationIdentity;

        public String getStatusName() {
            return statusName;
        }

        public boolean isCertifyCompleted() {
            return certifyCompleted;
        }

        public boolean isCanCertify() {
            return canCertify;
        }
    }
}
