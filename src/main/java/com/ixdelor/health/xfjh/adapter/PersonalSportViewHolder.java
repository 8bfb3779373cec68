/*
 * Row view for one sport record that inflates the history item layout and, in setData, shows the
 * start date, elapsed time, calories and distance.
 */
package com.ixdelor.health.xfjh.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.bean.PersonalSportBean;
import com.ixdelor.health.xfjh.map.MapUtils;
import com.ixdelor.health.xfjh.util.DateUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

class PersonalSportViewHolder extends BaseViewHolder<PersonalSportBean> {
    private TextView dateView;
    private TextView timeView;
    private TextView mileageView;
    private TextView calorieView;

    PersonalSportViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_history_item);
        dateView = $(R.id.my_sports_date);
        timeView = $(R.id.my_sports_time);
        mileageView = $(R.id.my_sports_mileage);
        calorieView = $(R.id.my_sports_calorie);
    }

    @Override
    public void setData(PersonalSportBean data) {
        super.setData(data);

        String dateStr = DateUtils.formatMonthDayTime(data.getStartTime());
        dateView.setText(dateStr);

        // Elapsed time is the end minus the start, each parsed from its compact string, divided by
        // 1000 before it is formatted.
        long endTime = DateUtils.parseCompactDateTime(data.getEndTime());
        long startTime = DateUtils.parseCompactDateTime(data.getStartTime());

        timeView.setText(MapUtils.formatElapsed((endTime - startTime) / 1000));
        calorieView.setText(data.getCalorie());
        mileageView.setText(data.getDistance());
    }
}
