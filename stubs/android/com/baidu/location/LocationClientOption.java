/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location, which no registry serves): whether
 * GPS is used, the coordinate type, and the interval between fixes (below 1000 ms: one fix only).
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * The stand-in's fixes are the device's own (WGS84) coordinates, which its map and geocoder take as they are,
     * so the type is kept but not converted to.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
