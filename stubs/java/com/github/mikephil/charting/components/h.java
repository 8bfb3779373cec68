/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it draws nothing: the x axis (XAxis); its style is not kept.
 */
package com.github.mikephil.charting.components;

public class h extends a_2 {

    public enum a_2 {
        BOTTOM
    }

    public void a(a_2 position) {
    }

    /** setDrawGridLines */
    public void a(boolean draw) {
    }

    /** setGranularity */
    public void a(float granularity) {
    }

    /** setLabelCount */
    public void b(int count) {
    }
}
