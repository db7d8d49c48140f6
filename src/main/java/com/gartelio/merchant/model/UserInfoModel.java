/*
 * Wraps one InfoBean; its texts are public fields, while the coordinates have getters and setters
 * so a picked place can be written back.
 */
package com.gartelio.merchant.model;

/**
 * The merchant's profile: store name, phone, place with its coordinates, and logo.
 */
public class UserInfoModel {
    public InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        public String name;
        public String telephone;
        public String address;
        public String avatar;
        /**
         * Both default to 0.0, so an unset place reads as 0, 0.
         */
        private double longitude;
        private double latitude;

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }
    }
}
