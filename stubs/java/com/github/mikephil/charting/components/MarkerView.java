/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it draws nothing: the marker shown at a selected value, a view inflated from a layout.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.h.e;

public class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** refreshContent */
    public void a(Entry e, com.github.mikephil.charting.d.d highlight) {
    }

    public e getOffset() {
        return new e(0, 0);
    }

    public void setChartView(LineChart chart) {
    }
}
