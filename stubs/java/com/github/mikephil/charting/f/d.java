/*
 * Stand-in for MPAndroidChart (not served by any registry; a chart renderer is not rebuilt), under
 * the (scrambled) names the app calls; it keeps what is set and draws nothing: the value-selected listener (OnChartValueSelectedListener).
 */
package com.github.mikephil.charting.f;

import com.github.mikephil.charting.data.Entry;

public interface d {
    /** onValueSelected */
    void a(Entry e, com.github.mikephil.charting.d.d highlight);

    /** onNothingSelected */
    void e();
}
