/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it draws nothing: an axis (AxisBase); its formatter and style are not kept.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.d;

public class a_2 {

    /** setValueFormatter */
    public void a(d formatter) {
    }

    /** setTextColor */
    public void d(int color) {
    }
}
