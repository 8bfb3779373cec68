/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the names the app calls; it draws nothing: a y axis; its style is not kept.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /**
     * Only LEFT here; MPAndroidChart also has RIGHT.
     */
    public enum AxisDependency {
        LEFT
    }

    /**
     * MPAndroidChart also has INSIDE_CHART.
     */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setDrawGridLines(boolean draw) {
    }

    public void setEnabled(boolean value) {
    }

    public void setDrawAxisLine(boolean draw) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
    }

    public void setAxisMinimum(float min) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setGridColor(int color) {
    }

    /** A setting without argument whose library name the app's calls do not show; nothing is kept. */
    public void s() {
    }
}
