/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it draws nothing: a line data set (LineDataSet) that keeps its values; its style is not kept.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.i;

import java.util.ArrayList;
import java.util.List;

public class l {
    private final List<Entry> values = new ArrayList<>();

    public l(List<Entry> values, String label) {
        this.values.addAll(values);
    }

    /** setValues */
    public void a(List<Entry> entries) {
        values.clear();
        values.addAll(entries);
    }

    public List<Entry> getValues() {
        return values;
    }

    public void a(i.a_2 dependency) {
    }

    public void c(int value) {
    }

    public void h(int value) {
    }

    public void d(float value) {
    }

    public void c(float value) {
    }

    public void j(int value) {
    }

    public void i(int value) {
    }

    public void a(int value) {
    }

    public void b(boolean value) {
    }
}
