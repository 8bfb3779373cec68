package com.ixdelor.health.xfjh.view;

import android.content.Context;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.h.e;
import com.github.mikephil.charting.h.i;

public class MyMarkerView extends MarkerView {
    private TextView valueText;

    protected MyMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
        valueText = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void a(Entry e, com.github.mikephil.charting.d.d highlight) {
        // 显示数据
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            valueText.setText("" + i.a(ce.a(), 0, true));
        } else {
            valueText.setText("" + i.a(e.b(), 0, true));
        }
        super.a(e, highlight);
    }


    @Override
    public e getOffset() {
        // Minus half the width and minus the full height: a 120 by 40 view gives -60 and -40.
        return new e(-(getWidth() / 2), -getHeight());
    }

}
