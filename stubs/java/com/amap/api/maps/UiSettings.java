/*
 * Stand-in for the AMap SDK (not served by any registry; a map renderer is not rebuilt): map controls, kept as set.
 */
package com.amap.api.maps;

public class UiSettings {

    private boolean scaleControlsEnabled;
    private boolean myLocationButtonEnabled;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
