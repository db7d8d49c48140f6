/*
 * Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi, which no registry serves): keeps the
 * application context and the coordinate type it is given, for the map and the geocoder.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }

    public static Context getContext() {
        return context;
    }
}
