/*
 * Stand-in for the Baidu map SDK's search.geocode.OnGetGeoCoderResultListener (com.baidu.mapapi, which no registry
 * serves).
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
