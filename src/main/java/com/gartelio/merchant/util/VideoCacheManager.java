/*
 * Holds one process-wide HttpProxyCacheServer and maps remote video URLs to its local proxy URLs.
 * The server is built lazily on the first getInstance call.
 */
package com.gartelio.merchant.util;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class VideoCacheManager {

    private static final VideoCacheManager instance = new VideoCacheManager();

    private volatile HttpProxyCacheServer proxyCache = null;

    private VideoCacheManager() {
    }

    public static VideoCacheManager getInstance(Context context) {
        // Double-checked locking: the volatile field makes the built server visible to other
        // threads once it is assigned.
        if (null == instance.proxyCache) {
            synchronized (VideoCacheManager.class) {
                if (null == instance.proxyCache) {
                    // The long-lived server is given the application context, not the caller's
                    // context.
                    Context appContext = context.getApplicationContext();
                    instance.proxyCache = new HttpProxyCacheServer.Builder(appContext).build();
                }
            }
        }

        return instance;
    }

    public String getProxyUrl(String url) {
        // proxyCache is always set here, because getInstance is the only way to reach the instance
        // and it builds the server first.
        return instance.proxyCache.getProxyUrl(url);
    }
}
