/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it keeps what is set and draws nothing: a chart part that can be switched off (description, legend).
 */
package com.github.mikephil.charting.components;

public class c {
    public boolean enabled = true;

    /** setEnabled */
    public void d(boolean value) {
        enabled = value;
    }
}
