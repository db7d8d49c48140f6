/*
 * Stand-in for the Baidu map SDK's map.MapView (com.baidu.mapapi, which no registry serves). Map tiles are a device
 * renderer, so this is a plain view: it draws the device position and the markers around the map's centre, pans the
 * centre when dragged, zooms with its zoom buttons, and keeps its status across a saved instance state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.baidu.mapapi.map.MapView.status";

    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scaleControl = true;
    private float lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE0));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(-1);
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_KEY);
        if (saved != null) {
            map.status = new MapStatus(new LatLng(saved[0], saved[1]), (float) saved[2]);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(STATE_KEY, new double[]{map.status.target.latitude, map.status.target.longitude, map.status.zoom});
    }

    /** Nothing renders in the background, so there is nothing to stop, restart or free. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
        invalidate();
    }

    private void zoomBy(float delta) {
        float zoom = Math.max(3, Math.min(21, map.status.zoom + delta));
        map.changeStatus(new MapStatus(map.status.target, zoom), BaiduMap.OnMapStatusChangeListener.REASON_GESTURE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                map.startChange(BaiduMap.OnMapStatusChangeListener.REASON_GESTURE);
                return true;
            case MotionEvent.ACTION_MOVE: {
                double[] centre = toPixels(map.status.target, map.status.zoom);
                LatLng target = fromPixels(centre[0] - (event.getX() - lastX), centre[1] - (event.getY() - lastY), map.status.zoom);
                lastX = event.getX();
                lastY = event.getY();
                map.moveTo(new MapStatus(target, map.status.zoom));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                map.finishChange();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        double[] centre = toPixels(map.status.target, map.status.zoom);
        for (MarkerOptions marker : map.markers) {
            double[] p = toPixels(marker.position, map.status.zoom);
            float x = (float) (p[0] - centre[0]) + getWidth() / 2f;
            float y = (float) (p[1] - centre[1]) + getHeight() / 2f;
            if (marker.icon != null && marker.icon.bitmap != null) {
                canvas.drawBitmap(marker.icon.bitmap, x - marker.icon.bitmap.getWidth() / 2f, y - marker.icon.bitmap.getHeight(), paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 6 * density, paint);
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            // Only the position is drawn here, as a plain dot 7 dp across. Accuracy and direction
            // from MyLocationData are ignored, where the Baidu map also draws an accuracy circle
            // around the device position.
            double[] p = toPixels(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude), map.status.zoom);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle((float) (p[0] - centre[0]) + getWidth() / 2f, (float) (p[1] - centre[1]) + getHeight() / 2f, 7 * density, paint);
        }
        if (scaleControl) {
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(2 * density);
            // The scale bar is always a fixed 80 dp line with no text, at any zoom. The Baidu
            // map's scale bar is labelled with the ground distance it spans at the current zoom.
            canvas.drawLine(10 * density, getHeight() - 10 * density, 90 * density, getHeight() - 10 * density, paint);
        }
    }

    /** Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each level. */
    private double worldSize(float zoom) {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    private double[] toPixels(LatLng point, float zoom) {
        double size = worldSize(zoom);
        double sin = Math.sin(Math.toRadians(point.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{(point.longitude + 180) / 360 * size, y * size};
    }

    private LatLng fromPixels(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double lat = 90 - 360 * Math.atan(Math.exp(-(0.5 - y / size) * 2 * Math.PI)) / Math.PI;
        double lng = x / size * 360 - 180;
        return new LatLng(Math.max(-85, Math.min(85, lat)), ((lng + 540) % 360) - 180);
    }
}
