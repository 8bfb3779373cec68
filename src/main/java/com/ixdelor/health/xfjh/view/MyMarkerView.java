/*
 * Chart marker that shows the highlighted entry's value with no decimals and with thousands
 * separators. It uses the high of a candle entry and the y value otherwise, and draws itself
 * centered above the touched point.
 */
package com.ixdelor.health.xfjh.view;

import android.content.Context;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class MyMarkerView extends MarkerView {
    private TextView valueText;

    protected MyMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
        valueText = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // 显示数据
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            valueText.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            valueText.setText("" + Utils.formatNumber(e.getY(), 0, true));
        }
        // The text is set before super.refreshContent, which measures and lays out the marker, so
        // the marker's size fits the new text.
        super.refreshContent(e, highlight);
    }


    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height; a 200 by 80 px
        // marker gets offset (-100, -80).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
