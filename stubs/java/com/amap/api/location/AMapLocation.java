/*
 * Stand-in for the AMap SDK (not served by any registry; a map renderer and a location device are
 * not rebuilt): a location fix, an android.location.Location with AMap's error code
 * and GPS signal status.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_BAD = 0;
    public static final int GPS_ACCURACY_UNKNOWN = -1;

    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Good when the fix is at most 20 m off, bad when it says nothing or more. */
    public int getGpsAccuracyStatus() {
        if (!hasAccuracy()) {
            return GPS_ACCURACY_UNKNOWN;
        }
        return getAccuracy() <= 20f ? GPS_ACCURACY_GOOD : GPS_ACCURACY_BAD;
    }
}
