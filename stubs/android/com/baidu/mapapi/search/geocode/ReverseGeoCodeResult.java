/*
 * Stand-in for the Baidu map SDK's search.geocode.ReverseGeoCodeResult (com.baidu.mapapi, which no registry serves):
 * the address found at a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;

    ReverseGeoCodeResult(ERRORNO error, String address) {
        this.error = error;
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
