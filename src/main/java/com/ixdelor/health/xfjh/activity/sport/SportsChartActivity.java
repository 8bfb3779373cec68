/*
 * Shows one month of sport as a line chart of daily distance, with totals for time, distance,
 * session count and calories above it. onCreate reads the Calendar passed under "date", binds the
 * views and styles the chart, then requests that month's history from the server. The success
 * callback turns the per-day rows into a list with one mileage per day, filling missing days with
 * zero, writes the totals into the text views and hands the list to setChartData. The callback
 * reuses startDate as a day cursor, so code that needs the month, such as the marker set up in
 * initChart, must read it before loading. Back, the title's left button and the back view all set
 * RESULT_OK before closing.
 */
package com.ixdelor.health.xfjh.activity.sport;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.SportHistoryBean;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.util.AppInfo;
import com.ixdelor.health.xfjh.util.DateUtils;
import com.ixdelor.health.xfjh.view.DayAxisFormatter;
import com.ixdelor.health.xfjh.view.KilometerValueFormatter;
import com.ixdelor.health.xfjh.view.XYMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SportsChartActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {

    /**
     * Current time in the GMT+08:00 zone, read only by onCreate to compare its year and month with
     * startDate.
     */
    Calendar today;
    /**
     * Month to show, taken from the intent and required to be non-null; the success callback moves
     * it to record dates, so after loading it no longer holds the value passed in.
     */
    Calendar startDate;
    /**
     * Length of the chart in days, the actual number of days in startDate's month, such as 30 for
     * a 30-day month.
     */
    int daysInMonth;
    /**
     * One distance per day of the month, index 0 for day 1; filled only by the success callback
     * and read by setChartData.
     */
    List<Float> dailyMileages;
    OwnBean user;
    private LineChart chart;
    private TextView timeView;
    private TextView mileageView;
    private TextView calorieView;
    private TextView countView;
    private DecimalFormat numberFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.activity_sports_chart);
        setTitleText(getString(R.string.my_sported)).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        initViews();
        // initChart and loadSportData both read startDate, so it has to be set before either runs.
        startDate = (Calendar) getIntent().getSerializableExtra("date");
        dailyMileages = new ArrayList<>();
        numberFormat = new DecimalFormat("##,###.00");
        today = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        if (today.get(Calendar.YEAR) == startDate.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == startDate.get(Calendar.MONTH)) {
            daysInMonth = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            daysInMonth = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        user = UserInfoStore.loadOwnBean();
        // initChart must run before loadSportData: it reads startDate's month for the marker, and
        // the request callback later moves startDate to record dates.
        initChart();
        loadSportData();
    }

    private void loadSportData() {
        showLoading();
        JSONObject requestBody = new JSONObject();
        // The whole month is requested as yyyyMM in one page; a page size of 31 leaves room for
        // one row per day of the longest month.
        requestBody.put("ymCondi", DateUtils.formatDate(startDate.getTimeInMillis(), "yyyyMM"));
        requestBody.put("type", "");
        requestBody.put("pageSize", "31");
        ApiClient.createService(ApiService.class).queryPersonHistorySport(ApiClient.buildRequest(requestBody)).enqueue(new ResponseCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }

            @Override
            public void onSuccess(Meta meta, Object result) {
                showSportHistory(meta, (SportHistoryBean) result);
            }

            // Expects rows sorted by ascending date, at most one per day, all in the requested
            // month, because each row appends exactly one entry after any zero padding.
            public void showSportHistory(Meta meta, SportHistoryBean result) {
                float totalMileages = 0;
                float totalCalories = 0;
                float totalDuration = 0;
                Integer totalCount = 0;
                // No rows: the chart still gets daysInMonth zero points, so the x-axis spans the
                // whole month.
                if (result.list == null || result.list.size() <= 0) {
                    for (int i = 0; i < daysInMonth; i++) {
                        dailyMileages.add((float) 0);
                    }
                } else {
                    for (int i = 0; i < result.list.size(); i++) {
                        // Only the calorie sum falls back to "0" when null; the mileage, count and
                        // time strings are parsed as they arrive.
                        totalMileages += Float.valueOf(result.list.get(i).getSumMileage());
                        totalCount = totalCount + Integer.valueOf(result.list.get(i).getSumNum());
                        totalDuration += Float.valueOf(result.list.get(i).getSumTime());
                        totalCalories += Float.valueOf(result.list.get(i).getSumCalorie() == null ? "0" : result.list.get(i).getSumCalorie());
                        long currentDate = DateUtils.parseDate(result.list.get(i).getDate().trim(), "yyyyMMdd");
                        // For the first row the cursor jumps to that row's day and days before it
                        // are padded with zeros; a first row on day 5 adds four zeros, then its
                        // mileage at index 4.
                        if (i == 0) {
                            startDate.setTimeInMillis(currentDate);
                            int day = startDate.get(Calendar.DATE);
                            for (int j = 1; j < day; j++) {
                                dailyMileages.add(0f);
                            }
                            dailyMileages.add(Float.valueOf(result.list.get(i).getSumMileage()));
                        } else {
                            // Later rows step the cursor one day past the previous row and add a
                            // zero for each skipped day; rows on day 5 and day 8 put zeros at
                            // indices 5 and 6 and the second mileage at index 7.
                            startDate.add(Calendar.DATE, 1);
                            while (startDate.getTimeInMillis() < currentDate) {
                                dailyMileages.add(0f);
                                startDate.add(Calendar.DATE, 1);
                            }
                            dailyMileages.add(Float.valueOf(result.list.get(i).getSumMileage()));
                        }
                        // After the last row the list is topped up to daysInMonth; a last row on
                        // day 20 of a 30-day month leaves 20 entries and adds 10 zeros.
                        if (i == result.list.size() - 1 && dailyMileages.size() < daysInMonth) {
                            for (int j = dailyMileages.size(); j < daysInMonth; j++) {
                                dailyMileages.add(0f);
                            }
                        }
                    }
                }
                // The time sum is treated as seconds by formatDuration; the int cast drops any
                // fraction.
                timeView.setText(formatDuration((int) totalDuration));
                // The pattern has no required integer digit, so values below 1 would format as
                // ".50"; they are shown with plain float text instead, while 1234.5 becomes
                // "1,234.50".
                mileageView.setText(totalMileages < 1 ? totalMileages + "" : numberFormat.format(totalMileages));
                countView.setText(String.valueOf(totalCount));
                calorieView.setText(AppInfo.formatMoney(String.valueOf(totalCalories)));
                // The point count comes from the list size; the two arguments do not change the
                // data.
                setChartData(daysInMonth, 50);
                chart.invalidate();
            }
        });
    }

    private void initViews() {
        chart = findViewById(R.id.chart1);
        View chart_back_btn = findViewById(R.id.chart_back);
        View chart_sport_history_btn = findViewById(R.id.chart_sport_history);
        timeView = findViewById(R.id.chart_time);
        mileageView = findViewById(R.id.chart_mileage);
        calorieView = findViewById(R.id.chart_calorie);
        countView = findViewById(R.id.chart_num);
        chart_back_btn.setOnClickListener(this);
        chart_sport_history_btn.setOnClickListener(this);
    }

    private void initChart() {
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable dragging
        chart.setDragEnabled(true);
        // Value labels are drawn only while at most 60 points are visible.
        chart.setMaxVisibleValueCount(60);
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        DayAxisFormatter xAxisFormatter = new DayAxisFormatter(chart);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x labels on whole day indices.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setTextColor(getResources().getColor(R.color.white));
        xAxis.setValueFormatter(xAxisFormatter);

        KilometerValueFormatter custom = new KilometerValueFormatter();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // The distance axis starts at zero with 15 percent headroom above the highest point.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(getResources().getColor(R.color.white));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.white));
        leftAxis.setGridColor(getResources().getColor(R.color.white));

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis is shown; the data set is bound to it in setChartData.
        rightAxis.setEnabled(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);

        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.s();

        chart.getLegend().setEnabled(false);

        XYMarkerView mv = new XYMarkerView(this, xAxisFormatter);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, passed to the marker as text.
        mv.setMonth(startDate.get(Calendar.MONTH) + 1 + "");
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        chart.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // set a chart non-scaleEnabled
        chart.setScaleEnabled(false);
    }

    private void setChartData(int count, float range) {
        // Nothing to plot leaves the chart without data.
        if (dailyMileages.size() == 0) {
            return;
        }
        // Each entry uses the list index as x, so day 1 sits at x 0.
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < dailyMileages.size(); i++) {
            values.add(new Entry(i, dailyMileages.get(i)));
        }
        LineDataSet dataSet;
        // A chart that already has a data set only swaps its values and notifies both the data and
        // the chart; otherwise a white line data set bound to the left axis is built and attached.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            dataSet = chart.getData().getDataSetByIndex(0);
            dataSet.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            dataSet = new LineDataSet(values, "");
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSet.setColor(Color.WHITE);
            dataSet.setCircleColor(Color.WHITE);
            dataSet.setLineWidth(2f);
            dataSet.setCircleRadius(3f);
            dataSet.setFillAlpha(65);
            dataSet.setFillColor(getResources().getColor(R.color.white));
            dataSet.setHighLightColor(Color.rgb(244, 117, 117));
            dataSet.setDrawCircleHole(false);
            LineData data = new LineData(dataSet);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);
            data.setDrawValues(false);
            chart.setData(data);
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // The history button closes without setting a result; the back button goes through
        // onBackPressed, which sets RESULT_OK.
        int i = v.getId();
        if (i == R.id.chart_sport_history) {
            finish();
        } else if (i == R.id.chart_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits; 3725
     * gives "01:02:05", and hours of 10 or more are written in full, so 360000 gives "100:00:00".
     */
    public String formatDuration(int times){
        int hour, minute, second;
        hour = times / 3600;
        minute = times / 60 % 60;
        second = times % 60;
        StringBuffer sb = new StringBuffer("");
        if (hour == 0) {
            sb.append("00:");
        } else if (hour >= 10) {
            sb.append(String.valueOf(hour) + ":");
        } else {
            sb.append("0" + String.valueOf(hour) + ":");
        }
        if (minute == 0) {
            sb.append("00:");
        } else if (minute >= 10) {
            sb.append(String.valueOf(minute) + ":");
        } else {
            sb.append("0" + String.valueOf(minute) + ":");
        }
        if (second == 0) {
            sb.append("00");
        } else if (second >= 10) {
            sb.append(String.valueOf(second));
        } else {
            sb.append("0" + String.valueOf(second));
        }
        return sb.toString();
    }
}
