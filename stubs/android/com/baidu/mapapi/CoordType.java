/*
 * Stand-in for the Baidu map SDK's CoordType (com.baidu.mapapi, which no registry serves): the coordinate system
 * the map and the location client speak.
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
