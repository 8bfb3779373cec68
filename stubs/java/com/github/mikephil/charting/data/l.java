/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it keeps what is set and draws nothing: a line data set (LineDataSet) and its style.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.i;

import java.util.ArrayList;
import java.util.List;

public class l {
    private final List<Entry> values = new ArrayList<>();
    private final String label;
    public i.a_2 axisDependency;
    public int color;
    public int circleColor;
    public float lineWidth;
    public float circleRadius;
    public int fillAlpha;
    public int fillColor;
    public int highLightColor;
    public boolean drawCircleHole = true;

    public l(List<Entry> values, String label) {
        this.values.addAll(values);
        this.label = label;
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
        axisDependency = dependency;
    }

    public void c(int value) {
        color = value;
    }

    public void h(int value) {
        circleColor = value;
    }

    public void d(float value) {
        lineWidth = value;
    }

    public void c(float value) {
        circleRadius = value;
    }

    public void j(int value) {
        fillAlpha = value;
    }

    public void i(int value) {
        fillColor = value;
    }

    public void a(int value) {
        highLightColor = value;
    }

    public void b(boolean value) {
        drawCircleHole = value;
    }
}
