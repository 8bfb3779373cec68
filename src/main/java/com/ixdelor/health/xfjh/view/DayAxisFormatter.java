/*
 * Chart axis formatter that turns a zero-based x index into a one-based day label.
 */
package com.ixdelor.health.xfjh.view;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels the chart's x values as days of the month: index 0 is day 1.
 */
public class DayAxisFormatter implements IAxisValueFormatter {

    public DayAxisFormatter(LineChart chart) {
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so 2.7 becomes 2 and is labelled "3"; a value of 0 is
        // labelled "1".
        return String.valueOf((int) value + 1);
    }
}
