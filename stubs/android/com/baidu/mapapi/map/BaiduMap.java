/*
 * Stand-in for the Baidu map SDK's map.BaiduMap (com.baidu.mapapi, which no registry serves). The map is a device
 * renderer, so this keeps the map's status (centre, zoom), the device position and the markers for its MapView to
 * draw, and tells the status listener whenever the status changes.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    MapStatus status = new MapStatus.Builder().build();
    private OnMapStatusChangeListener statusListener;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    final List<MarkerOptions> markers = new ArrayList<>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.status, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /** Moves at once: the stand-in draws no frames in between. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.status, OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    void changeStatus(MapStatus newStatus, int reason) {
        startChange(reason);
        moveTo(newStatus);
        finishChange();
    }

    void startChange(int reason) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, reason);
        }
    }

    void moveTo(MapStatus newStatus) {
        status = newStatus;
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void finishChange() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
