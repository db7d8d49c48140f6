/*
 * Stand-in for the Baidu map SDK's map.BitmapDescriptorFactory (com.baidu.mapapi, which no registry serves): decodes
 * a marker picture from the app's resources (the context SDKInitializer keeps).
 */
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId));
    }
}
