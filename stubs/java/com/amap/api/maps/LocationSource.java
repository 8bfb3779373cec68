/*
 * Stand-in for the AMap SDK (not served by any registry; a map renderer is not rebuilt): the source of the own-location dot.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
