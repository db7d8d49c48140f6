/*
 * Lets the user pick the store address on a map and saves it with its coordinates. The map opens
 * at the latitude and longitude from the intent. When both are 0, the screen starts the location
 * client, and the first fix fills latitude and longitude, reverse-geocodes them into the address
 * field and moves the camera there. Each finished map pan updates the coordinates to the map
 * centre and reverse-geocodes again, replacing the text in the field. Confirm sends the trimmed
 * address with the current longitude and latitude to the presenter, and showResult returns all
 * three to the caller. The MapView follows the activity lifecycle through onCreate, onResume,
 * onPause, onSaveInstanceState and onDestroy.
 */
package com.gartelio.merchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.gartelio.merchant.R;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.dialog.PermissionHintDialog;
import com.gartelio.merchant.mvp.UserProfilePresenter;
import com.gartelio.merchant.mvp.UserProfileView;
import com.gartelio.merchant.util.ToastUtil;
import com.gartelio.merchant.view.EditLine;
import com.tamic.novate.RxApiManager;

public class UpdatePlaceActivity extends BaseActivity implements OnGetGeoCoderResultListener, UserProfileView<Object> {

    @BindView(R.id.el_text_name)
    EditLine elTextName;
    @BindView(R.id.bt_comfirm)
    Button btComfirm;
    @BindView(R.id.bmapView)
    MapView mMapView;

    /**
     * isStoreName and isPlace are read from the intent but only choose the toast shown when the
     * address is empty.
     */
    private boolean isStoreName;
    private UserProfilePresenter presenter;

    /**
     * address holds the trimmed text from the last confirm, and showResult returns that text
     * rather than the field's current content.
     */
    private String storePlace, address = "";
    private double latitude, longitude;//经纬度
    private boolean isPlace;
    private LocationClient locationClient;//定位器
    private boolean firstLocate = true;//是否第一次定位
    /**
     * Registered with the location client in initMap and unregistered in onDestroy.
     */
    public UpdatePlaceActivity.LocationReceiver locationListener = new UpdatePlaceActivity.LocationReceiver();

    private MyLocationData myLocationData;
    private int direction = 0;
    private BaiduMap map;

    private GeoCoder geoCoder;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_update_place;
    }

    @Override
    protected void initComponents() {
        ButterKnife.bind(this);
        setReturnBtnEnable();
        presenter = new UserProfilePresenter(this);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("isStoreName")) {
            isStoreName = intent.getBooleanExtra("isStoreName", false);
        }
        if (intent.hasExtra("isPlace")) {
            isPlace = intent.getBooleanExtra("isPlace", false);
        }
        if (intent.hasExtra("storePlace")) {
            storePlace = intent.getStringExtra("storePlace");
        }

        // The title and hint are always the place ones, whatever the flags say.
        setTitle(R.string.seller_place);
        elTextName.setContent(storePlace);
        elTextName.setHintContent(R.string.write_seller_place);
        initMap();

    }


    /**
     * Hands the saved state to MapView.onCreate; the null check skips this when the view has not
     * been bound.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (mMapView != null)
            mMapView.onCreate(UpdatePlaceActivity.this, savedInstanceState);
    }

    private void initMap() {
        map = mMapView.getMap();

        // A missing extra reads as 0, so "not given" and a given 0.0 look the same to the check
        // below.
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);

        MapStatus.Builder builder = new MapStatus.Builder();
        // The camera starts at the intent's coordinates at zoom 17; with no coordinates it points
        // at 0,0 until the first fix moves it.
        builder.target(new LatLng(latitude, longitude)).zoom(17);
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // Device location is only started when no coordinates came in, so an already saved place
        // opens without the device overriding it.
        if (latitude == 0 && longitude == 0) {

            //开启定位图层
            map.setMyLocationEnabled(true);
            //百度地图定位相关
            locationClient = new LocationClient(getApplicationContext());
            //注册监听
            locationClient.registerLocationListener(locationListener);
            //地图定位相关的配置选项
            LocationClientOption locationOptions = new LocationClientOption();
            locationOptions.setOpenGps(true);//打开GPS
            // Fixes are requested as bd09ll latitude and longitude, and the first fix is stored
            // unchanged and later sent on confirm.
            locationOptions.setCoorType("bd09ll");
            locationOptions.setScanSpan(1000);//1秒进行间隔定位
            locationClient.setLocOption(locationOptions);

            // The client keeps delivering fixes every second after the first one, which only
            // updates the location layer.
            locationClient.start();
        }

        /**
         * 隐藏百度地图Logo信息(不含下方三块)
         */
        View mapViewChild = mMapView.getChildAt(1);
        // getChildAt returns null when the map has fewer than two children; the type check leaves
        // any other kind of child visible.
        if (mapViewChild != null && ((mapViewChild instanceof ImageView) || (mapViewChild instanceof ZoomControls))) {
            mapViewChild.setVisibility(View.INVISIBLE);
        }
        /**
         * 比例尺控件 隐藏
         */
        mMapView.showScaleControl(false);
        /**
         * 缩放控件 隐藏
         */
        mMapView.showZoomControls(false);


        // One GeoCoder serves both the first fix and every pan, and its results all land in
        // onGetReverseGeoCodeResult.
        geoCoder = GeoCoder.newInstance();//创建地理编码或反地理编码查询对象
        geoCoder.setOnGetGeoCodeResultListener(this);//设置地址或经纬度反编译后的监听
        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // 地图状态变化结束
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng changeLatLng = mapStatus.target;
                // A finished pan overwrites the coordinates, so confirm sends the map centre even
                // if it differs from the device fix.
                latitude = changeLatLng.latitude;
                longitude = changeLatLng.longitude;
                //反Geo搜索
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(changeLatLng));
            }
        });
    }

    private void addMarker(double latitude, double longitude) {
        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map);
        MarkerOptions option = new MarkerOptions().position(point).icon(descriptor);
        map.addOverlay(option);
    }


    @Override
    public void showResult(Object param) {
        dismissProgressDialog();
        Intent intent = new Intent();
        // The caller receives the confirmed address plus the coordinates current when the request
        // finished, which a pan during the request could have changed.
        intent.putExtra("address", address);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showError(com.tamic.novate.Throwable error) {
        dismissProgressDialog();
        ToastUtil.showToast(error.getMessage());
    }

    @OnClick({R.id.bt_comfirm, R.id.app_common_bar_left_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_comfirm:
                // The trimmed text is stored before validation, so an empty submit still sets
                // address to an empty string.
                address = elTextName.getContent().trim();
                if (address.isEmpty()) {
                    if (isStoreName) {
                        ToastUtil.showToast(R.string.write_store_name);
                    } else if (isPlace) {
                        ToastUtil.showToast(R.string.seller_place);
                    } else {
                        ToastUtil.showToast(R.string.write_seller_phone);
                    }
                    return;
                }

                // The dialog is closed only in showResult or showError.
                showProgressLoading();

                // The arguments go in the order address, longitude, latitude; swapping the last
                // two would store the place at the wrong coordinates.
                presenter.onLocationPicked(address, longitude, latitude);
                break;
            case R.id.app_common_bar_left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels requests registered under this tag before the map and location resources are
        // released.
        RxApiManager.get().cancel("user/updateUserInfo");
        super.onDestroy();

        // locationClient exists only when the screen opened without coordinates, hence the null
        // check.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
        geoCoder.destroy();
        mMapView.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mMapView.onResume();
        // After a failed fix stops the client, returning to this screen, for example from
        // permission settings, restarts it as long as no fix or pan has set coordinates yet.
        if (latitude == 0 && longitude == 0) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result and an SDK error both end in the toast, and the field keeps its previous
        // text.
        if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            //经纬度编码成功
            elTextName.setContent(reverseGeoCodeResult.getAddress());
        } else {
            Toast.makeText(mActivity, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives device fixes from locationClient and turns the first valid one into the starting
     * point for the picker.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView becomes null once the view bindings are cleared, so fixes arriving after
            // that are ignored.
            if (location == null || mMapView == null)
                return;

            // A fix whose latitude and longitude both equal Double.MIN_VALUE is treated as a
            // failure: the screen offers a way to open permission settings and stops the client,
            // and onResume restarts it later.
            if (location.getLatitude() == Double.MIN_VALUE && location.getLongitude() == Double.MIN_VALUE) {
                PermissionHintDialog dialog = new PermissionHintDialog(UpdatePlaceActivity.this);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The dialog is dismissed before the settings screen opens, so it is gone
                        // when the user returns.
                        PermissionHintDialog.openPermissionSettings(UpdatePlaceActivity.this);
                    }
                });
                dialog.show();
                locationClient.stop();
                return;
            }
            // Only the first fix sets latitude and longitude. Confirm sends whichever came last:
            // that fix or the end of a pan.
            if (firstLocate) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            //创建一个MyLocationData对象，并且把定位结果都赋值给他
            myLocationData = new MyLocationData.Builder()
                    .accuracy(0)//精度
                    .direction(direction)//方向
                    .latitude(location.getLatitude())//维度
                    .longitude(location.getLongitude()).build();//经度
            /**
             * 定位结果显示
             */
            map.setMyLocationData(myLocationData);
            // Only the first valid fix moves the camera and geocodes, so later fixes never undo
            // the user's pan.
            if (firstLocate) {
                firstLocate = false;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location
                        (new LatLng(latitude, longitude)));//经纬度搜索地址

                //定义希望地图显示的区域信息
                //百度坐标系
                LatLng bMapCoord = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(bMapCoord).zoom(17);
                //地图缩放到此坐标
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }

        public void onLocationStub(BDLocation location) {

        }
    }
}
