/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the names the app calls; it draws nothing: an axis; its formatter and style are not kept.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    public void setValueFormatter(IAxisValueFormatter formatter) {
    }

    public void setTextColor(int color) {
    }
}
