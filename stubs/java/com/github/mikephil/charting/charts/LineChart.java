/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it draws nothing: the line chart view; it keeps its data and axes.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.c;
import com.github.mikephil.charting.components.h;
import com.github.mikephil.charting.components.i;
import com.github.mikephil.charting.data.k;

public class LineChart extends View {

    private final c description = new c();
    private final c legend = new c();
    private final h xAxis = new h();
    private final i axisLeft = new i();
    private final i axisRight = new i();
    private k data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawGridBackground(boolean draw) {
    }

    public c getDescription() {
        return description;
    }

    public c getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setMaxVisibleValueCount(int count) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public h getXAxis() {
        return xAxis;
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    public void setMarker(MarkerView marker) {
    }

    public k getData() {
        return data;
    }

    public void setData(k data) {
        this.data = data;
    }

    /** notifyDataSetChanged: the kept data is read as it is, so there is nothing to redo. */
    public void h() {
    }
}
