/*
 * Stand-in for the AMap SDK (not served by any registry; a map renderer is not rebuilt): map controls; set, not drawn.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
