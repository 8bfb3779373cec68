/*
 * Builds a configured location client on the application context but does not start it. Callers
 * start it and later stop it themselves.
 */
package com.ixdelor.health.xfjh.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Creates location clients with the app's settings: high accuracy, a fix every 2 seconds.
 */
public class LocationHelper {

    private static final long INTERVAL_MS = 2000;

    /** A client that is not started yet; onceLocation stops it after the first fix. */
    public static AMapLocationClient createClient(Context context, boolean onceLocation, AMapLocationListener listener) {
        // Using the application context keeps the client from holding on to an activity.
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(INTERVAL_MS);
        // Passing false keeps the client reporting every INTERVAL_MS until it is stopped.
        option.setOnceLocation(onceLocation);
        client.setLocationOption(option);
        client.setLocationListener(listener);
        return client;
    }
}
