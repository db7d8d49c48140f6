/*
 * Stand-in for the Baidu map SDK's search.geocode.GeoCodeResult (com.baidu.mapapi, which no registry serves): the
 * result of an address-to-point search, which the app never asks for.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
