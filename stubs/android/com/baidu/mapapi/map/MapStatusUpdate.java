/*
 * Stand-in for the Baidu map SDK's map.MapStatusUpdate (com.baidu.mapapi, which no registry serves): the status a
 * map is to take.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
