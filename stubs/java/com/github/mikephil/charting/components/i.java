/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it draws nothing: a y axis (YAxis); its style is not kept.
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

    /** setLabelCount */
    public void a(int count, boolean force) {
    }

    /** setDrawGridLines */
    public void b(boolean draw) {
    }

    /** setEnabled */
    public void a(boolean value) {
    }

    /** setDrawAxisLine */
    public void c(boolean draw) {
    }

    public void a(b_2 position) {
    }

    /** setSpaceTop */
    public void e(float percent) {
    }

    /** setAxisMinimum */
    public void b(float min) {
    }

    /** setAxisLineColor */
    public void e(int color) {
    }

    /** setGridColor */
    public void a(int color) {
    }

    /** setDrawZeroLine */
    public void s() {
    }
}
