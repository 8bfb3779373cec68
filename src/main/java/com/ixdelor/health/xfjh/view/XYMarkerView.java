/*
 * Chart marker whose text joins an optional month followed by 月, the x value run through the
 * injected axis formatter followed by 日, and the y value formatted by AppInfo.formatMoney followed
 * by 公里. It is centered above the touched point.
 */
package com.ixdelor.health.xfjh.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.util.AppInfo;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;

public class XYMarkerView extends MarkerView {

    private DecimalFormat decimalFormat;
    private TextView contentText;
    private IAxisValueFormatter valueFormatter;

    public void setMonth(String month) {
        this.month = month;
    }

    private String month;

    public XYMarkerView (Context context, IAxisValueFormatter valueFormatter) {
        super(context, R.layout.custom_marker_view);

        this.valueFormatter = valueFormatter;
        contentText = findViewById(R.id.tvContent);
        decimalFormat = new DecimalFormat("###.0");
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // An empty or null month drops the prefix. Example: month "3" and a formatter that gives
        // "15" for x yield "3月15日 ", followed by the formatted y and 公里. The formatter receives a
        // null axis, so it must not rely on that argument.
        String monthText = TextUtils.isEmpty(month) ? "" :( month + "月");
        String distance = AppInfo.formatMoney(e.getY()+"");
        contentText.setText(monthText + valueFormatter.getFormattedValue(e.getX(), null) + "日 " + distance + "公里");
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
