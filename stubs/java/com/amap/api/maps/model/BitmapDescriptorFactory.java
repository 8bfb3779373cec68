/*
 * Stand-in for the AMap SDK (not served by any registry; a map renderer is not rebuilt): makes icons.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
