/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it keeps what is set and draws nothing: an axis (AxisBase) with its formatter and style.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.d;

public class a_2 {
    public d valueFormatter;
    public int textColor;
    public boolean enabled = true;
    public boolean drawGridLines = true;

    /** setValueFormatter */
    public void a(d formatter) {
        valueFormatter = formatter;
    }

    /** setTextColor */
    public void d(int color) {
        textColor = color;
    }
}
