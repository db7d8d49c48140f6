/*
 * Stand-in for the Baidu map SDK's map.MapStatusUpdateFactory (com.baidu.mapapi, which no registry serves).
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
