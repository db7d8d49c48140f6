/*
 * Stand-in for the Baidu map SDK's search.geocode.GeoCoder (com.baidu.mapapi, which no registry serves): a reverse
 * lookup hands on to android.location.Geocoder off the main thread and delivers the address on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GeoCoder {
    private static final ExecutorService LOOKUPS = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Geocoder geocoder = new Geocoder(SDKInitializer.getContext());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Lookups still running deliver to no one. */
    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        LOOKUPS.execute(new Runnable() {
            @Override
            public void run() {
                deliver(lookUp(option));
            }
        });
        return true;
    }

    private ReverseGeoCodeResult lookUp(ReverseGeoCodeOption option) {
        // The SDK asks its own online service; this stub relies on the platform geocoder, and a
        // device without one gets RESULT_NOT_FOUND.
        if (!Geocoder.isPresent()) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        try {
            List<Address> found = geocoder.getFromLocation(option.location.latitude, option.location.longitude, 1);
            if (found == null || found.isEmpty()) {
                return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
            }
            Address address = found.get(0);
            // The SDK gives its service's formatted address; here the first match's address lines
            // are joined with commas.
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (line.length() > 0) {
                    line.append(", ");
                }
                line.append(address.getAddressLine(i));
            }
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, line.toString());
        } catch (IOException e) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null);
        }
    }

    private void deliver(final ReverseGeoCodeResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }
}
