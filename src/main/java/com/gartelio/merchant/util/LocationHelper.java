/*
 * Wraps a Baidu LocationClient in one of two modes that share one listener. startLocation binds a
 * MapView; the first fix sets the map's location data, animates the map to it at zoom 18, and
 * stops the client. startSingleLocation sets singleShot and hands the latitude and longitude of
 * one fix to a LocationCallback, then stops. A failed fix stops the client and, if a callback is
 * set, passes it a localized failure text through onAddressSelected. Each start builds a new
 * client, and stopLocation stops only the latest one.
 */
package com.gartelio.merchant.util;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.gartelio.merchant.R;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.callback.LocationCallback;

/**
 * 定位工具类
 */
public class LocationHelper {
    private LocationClient locationClient;
    /**
     * Set only by startSingleLocation and never cleared, so that helper keeps single-shot handling
     * afterwards.
     */
    private boolean singleShot;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Ensures only the first map fix moves the camera.
     */
    private boolean isFirstLocation = true;
    private LocationCallback callback;

    public void startLocation(Activity activity, MapView mapView) {
        this.mapView = mapView;
        this.mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // "bd09ll" requests Baidu's own latitude/longitude system, which the Baidu map layer
        // expects.
        option.setCoorType("bd09ll"); // 设置坐标类型
        locationClient.setLocOption(option);
        locationClient.start();
    }

    //一次定位
    public void startSingleLocation(Activity activity, LocationCallback callback) {
        singleShot = true;
        this.callback = callback;
        locationClient = new LocationClient(activity);
        // 注册监听函数
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 ms; the listener stops the client after the first result it
        // receives.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
            // Nulling the client makes repeated stop calls do nothing.
            locationClient = null;
        }
    }

    public MyLocationListener locationListener = new MyLocationListener();

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // && binds tighter than ||. So this tests for a null location, or for both coordinates
            // equal to Double.MIN_VALUE, which the code treats as no fix.
            if (location == null || location.getLatitude() == Double.MIN_VALUE
                    && location.getLongitude() == Double.MIN_VALUE) {
                locationClient.stop();
                if (callback != null) {
                    String address = MerchantApplication.getOrCreateInstance()
                            .getString(R.string.s_location_failed);
                    callback.onAddressSelected(address);
                }

                return;
            }
            if (singleShot) {
                locationClient.stop();
                if (callback != null) {
                    double dLat = location.getLatitude();
                    double dLon = location.getLongitude();
                    callback.onLocationChanged(dLat, dLon);
                }
            } else {
                if (mapView != null) {
                    double dLat = location.getLatitude();
                    double dLon = location.getLongitude();
                    float fRadius = location.getRadius();
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(fRadius)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(0)
                            .latitude(dLat)
                            .longitude(dLon).build();
                    baiduMap.setMyLocationData(locData);
                    // The camera jump happens once per helper; later map fixes only update the
                    // location data.
                    if (isFirstLocation) {
                        isFirstLocation = false;
                        LatLng latLng = new LatLng(dLat, dLon);
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(latLng).zoom(18.0f);
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                    // In map mode the client is stopped after the fix handled here, so the map
                    // shows one fix rather than live tracking.
                    locationClient.stop();
                }
            }
        }

        public void handleLocation(BDLocation location) {
        }

    }

    public BaiduMap getBaiduMap() {
        return baiduMap;
    }

    public LocationClient getLocationClient() {
        return locationClient;
    }
}
