/*
 * Stand-in for the Baidu map SDK's map.BitmapDescriptor (com.baidu.mapapi, which no registry serves): a marker's
 * picture.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
