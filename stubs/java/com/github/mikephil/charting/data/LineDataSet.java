/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the names the app calls; it draws nothing: a line data set that keeps its values; its style is not kept.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> values = new ArrayList<>();

    /**
     * Copies the values and drops the label; MPAndroidChart keeps the given list itself and the
     * label.
     */
    public LineDataSet(List<Entry> values, String label) {
        this.values.addAll(values);
    }

    public void setValues(List<Entry> entries) {
        values.clear();
        values.addAll(entries);
    }

    public List<Entry> getValues() {
        return values;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }

    public void setColor(int value) {
    }

    public void setCircleColor(int value) {
    }

    public void setLineWidth(float value) {
    }

    public void setCircleRadius(float value) {
    }

    public void setFillAlpha(int value) {
    }

    public void setFillColor(int value) {
    }

    public void setHighLightColor(int value) {
    }

    public void setDrawCircleHole(boolean value) {
    }
}
