/*
 * Stand-in for the AMap SDK (not served by any registry; a map renderer and a location device are
 * not rebuilt): receives location fixes.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
