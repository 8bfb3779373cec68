/*
 * Stand-in for the AMap SDK (not served by any registry; a map renderer is not rebuilt): an icon.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
