/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, which no registry serves): one fix. A failed
 * fix has Double.MIN_VALUE for both coordinates, as the SDK reports it.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
    }

    /** A failed fix. */
    BDLocation() {
        latitude = Double.MIN_VALUE;
        longitude = Double.MIN_VALUE;
        radius = 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
