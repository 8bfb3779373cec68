/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it keeps what is set and draws nothing: the x axis (XAxis).
 */
package com.github.mikephil.charting.components;

public class h extends a_2 {

    public enum a_2 {
        BOTTOM
    }

    public a_2 position;
    public float granularity;
    public int labelCount;

    public void a(a_2 position) {
        this.position = position;
    }

    /** setDrawGridLines */
    public void a(boolean draw) {
        drawGridLines = draw;
    }

    /** setGranularity */
    public void a(float granularity) {
        this.granularity = granularity;
    }

    /** setLabelCount */
    public void b(int count) {
        labelCount = count;
    }
}
