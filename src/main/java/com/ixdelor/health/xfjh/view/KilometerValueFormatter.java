/*
 * Formats chart axis values with two decimals and thousands grouping and appends "(公里)"; for
 * example, 1234.5 becomes "1,234.50(公里)" and 0 becomes "0.00(公里)". The axis argument is not read.
 */
package com.ixdelor.health.xfjh.view;

import java.text.DecimalFormat;

public class KilometerValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
    private DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0.00");
    @Override
    public String getFormattedValue(float value , com.github.mikephil.charting.components.AxisBase axis) {
        return decimalFormat.format(value) + "(公里)";
    }
}
