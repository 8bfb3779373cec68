/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it draws nothing: the line data (LineData) that keeps its data sets; the value style is not kept.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class k {
    private final List<l> dataSets = new ArrayList<>();

    public k(l... sets) {
        dataSets.addAll(Arrays.asList(sets));
    }

    public void b(int color) {
    }

    public void a(float size) {
    }

    public void a(boolean draw) {
    }

    /** getDataSetCount */
    public int d() {
        return dataSets.size();
    }

    /** getDataSetByIndex */
    public l a(int index) {
        return dataSets.get(index);
    }

    /** notifyDataChanged */
    public void b() {
    }
}
