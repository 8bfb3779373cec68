/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it keeps what is set and draws nothing: the axis value formatter (IAxisValueFormatter).
 */
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.a_2;

public interface d {
    /** getFormattedValue */
    String a(float value, a_2 axis);
}
