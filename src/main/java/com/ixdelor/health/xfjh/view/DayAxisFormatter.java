package com.ixdelor.health.xfjh.view;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.a_2;

/**
 * Labels the chart's x values as days of the month: index 0 is day 1.
 */
public class DayAxisFormatter implements com.github.mikephil.charting.c.d {

    public DayAxisFormatter(LineChart chart) {
    }

    @Override
    public String a(float value, a_2 axis) {
        return String.valueOf((int) value + 1);
    }
}
