/*
 * Stand-in for the AMap SDK (not served by any registry; a map renderer is not rebuilt): a camera move: where the map centres.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
