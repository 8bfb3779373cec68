/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it keeps what is set and draws nothing: a y axis (YAxis).
 */
package com.github.mikephil.charting.components;

public class i extends a_2 {

    /** AxisDependency */
    public enum a_2 {
        LEFT
    }

    /** YAxisLabelPosition */
    public enum b_2 {
        OUTSIDE_CHART
    }

    public b_2 position;
    public int labelCount;
    public float spaceTop;
    public float axisMinimum;
    public int axisLineColor;
    public int gridColor;
    public boolean drawAxisLine = true;
    public boolean drawZeroLine;

    /** setLabelCount */
    public void a(int count, boolean force) {
        labelCount = count;
    }

    /** setDrawGridLines */
    public void b(boolean draw) {
        drawGridLines = draw;
    }

    /** setEnabled */
    public void a(boolean value) {
        enabled = value;
    }

    /** setDrawAxisLine */
    public void c(boolean draw) {
        drawAxisLine = draw;
    }

    public void a(b_2 position) {
        this.position = position;
    }

    /** setSpaceTop */
    public void e(float percent) {
        spaceTop = percent;
    }

    /** setAxisMinimum */
    public void b(float min) {
        axisMinimum = min;
    }

    /** setAxisLineColor */
    public void e(int color) {
        axisLineColor = color;
    }

    /** setGridColor */
    public void a(int color) {
        gridColor = color;
    }

    /** setDrawZeroLine */
    public void s() {
        drawZeroLine = true;
    }
}
