/*
 * Covers the monthly sport history list, its month arrows and the monthly chart. setUp shifts the
 * clock, logs in and uploads 25 half-hour, 1 km records for the current month in one batch. The
 * tests then open the list or the chart and wait on the test server for the data. The list test
 * also stores one local record whose id matches a listed session, to check that only rows with a
 * stored track open the track screen.
 */
package com.ixdelor.health.xfjh.activity.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.dbflow.RecordModel;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.util.DateUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SportsHistoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Year and month in the compact form the record times start with; the history and the chart
     * both read the current month.
     */
    private final String month = DateUtils.formatCompactYearMonth(System.currentTimeMillis());

    /** Uploads a 30-minute record of 1 km starting on the day and hour of this month. */
    private static JSONObject record(String month, int day, int hour) {
        JSONObject record = new JSONObject();
        record.put("type", "0");
        record.put("distance", "1.00");
        record.put("calorie", "67.34");
        // Times are year-month, two-digit day and hour, then minutes and seconds, so each record
        // starts on the hour and ends half an hour later.
        record.put("startTime", String.format("%s%02d%02d0000", month, day, hour));
        record.put("endTime", String.format("%s%02d%02d3000", month, day, hour));
        return record;
    }

    @Rule
    public final ExternalResource server = TestServer.rule();

    @Before
    public void setUp() throws Exception {
        // The history reads System.currentTimeMillis(), which follows the looper clock here.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
        TestServer.logIn("zhangsan", "123456");
        JSONArray list = new JSONArray();
        for (int i = 0; i < 25; i++) {
            // Even i go to day 1 and odd i to day 3, at hour i / 2. Day 1 gets hours 0 to 12, 13
            // records, and day 3 gets hours 0 to 11, 12 records.
            list.add(record(month, 1 + i % 2 * 2, i / 2));
        }
        JSONObject batch = new JSONObject();
        batch.put("list", list);
        // Executed synchronously, so all 25 records exist before a screen opens.
        ApiClient.createService(ApiService.class).addSportBatch(ApiClient.buildRequest(batch)).execute();
    }

    @Test
    public void monthListPagesOnAndOpensTheTrackOfALocalRecord() {
        SportsHistoryActivity activity = Robolectric.buildActivity(SportsHistoryActivity.class).setup().get();
        EasyRecyclerView list = activity.findViewById(R.id.history_easy);
        @SuppressWarnings("unchecked") RecyclerArrayAdapter<Object> adapter = (RecyclerArrayAdapter<Object>) list.getRecyclerView().getAdapter();
        // The first page holds at least 20 rows; the rest come only by paging.
        TestServer.idleUntil(() -> adapter.getCount() >= 20);
        // Next month is refused while the current month is shown, so the list stays on this month,
        // as the label check below confirms.
        activity.findViewById(R.id.right_image).performClick();
        TestServer.showAllRows(list.getRecyclerView());
        assertEquals(25, adapter.getCount());
        assertEquals(DateUtils.formatYearMonth(System.currentTimeMillis()), ((TextView) activity.findViewById(R.id.dis_date)).getText().toString());

        RecordModel local = new RecordModel();
        // A local id is the record's start time in seconds, here day 3 at hour 11, the newest
        // uploaded session.
        local.id = DateUtils.parseCompactDateTime(month + "03110000") / 1000;
        local.userId = "U1001";
        local.pathLine = "31.2,121.4,gps,1,1,0;31.21,121.4,gps,2,1,0";
        local.saveOrUpdate();
        // The list runs newest first, so row 0 is the session matching the local record and opens
        // its track with its 30-minute length.
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent track = shadowOf(app).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(local.id, track.getLongExtra("record_id", 0));
        assertEquals("0:30:00", track.getStringExtra("time"));
        // Row 1 is day 3 at hour 10, which has no local record, so only a toast appears.
        list.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(activity.getString(R.string.health_no_local_record), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthsAfterNowAndBeforeTheFirstLoginAreRefused() {
        SportsHistoryActivity activity = Robolectric.buildActivity(SportsHistoryActivity.class).setup().get();
        TextView date = activity.findViewById(R.id.dis_date);
        String now = date.getText().toString();
        activity.findViewById(R.id.right_image).performClick();
        assertEquals(activity.getString(R.string.history_tips_of_time_up), ShadowToast.getTextOfLatestToast());
        assertEquals(now, date.getText().toString());
        activity.findViewById(R.id.left_image).performClick();
        // Labels are year-month text, so a string comparison orders them by month.
        assertTrue(date.getText().toString().compareTo(now) < 0);
        // Forty steps back pass the earliest allowed month; after that each click is refused and
        // the label stays put.
        for (int i = 0; i < 40; i++) {
            activity.findViewById(R.id.left_image).performClick();
        }
        assertEquals(activity.getString(R.string.history_tips_of_time_down), ShadowToast.getTextOfLatestToast());
        assertEquals("2025-01", date.getText().toString());
    }

    @Test
    public void chartFillsEveryDayOfTheMonthAndShowsTotals() {
        // The chart opens on the month of the current calendar, the month the records were
        // uploaded to.
        Intent intent = new Intent(app, SportsChartActivity.class).putExtra("date", Calendar.getInstance());
        SportsChartActivity activity = Robolectric.buildActivity(SportsChartActivity.class, intent).setup().get();
        LineChart chart = activity.findViewById(R.id.chart1);
        TestServer.idleUntil(() -> chart.getData() != null);
        List<Entry> days = chart.getData().getDataSetByIndex(0).getValues();
        // One entry per day of the month, including days without records.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days.size());
        assertEquals(0f, days.get(1).getY(), 0);
        // Index 0 is day 1 with 13 km, index 1 is day 2 with nothing, and index 2 is day 3 with 12
        // km.
        assertEquals(13f, days.get(0).getY(), 0.001);
        assertEquals(12f, days.get(2).getY(), 0.001);
        assertEquals("25.00", ((TextView) activity.findViewById(R.id.chart_mileage)).getText().toString());
        assertEquals("25", ((TextView) activity.findViewById(R.id.chart_num)).getText().toString());
        assertEquals("12:30:00", ((TextView) activity.findViewById(R.id.chart_time)).getText().toString());
        // 25 records give 25 km, 25 × 30 minutes = 12:30:00 and 25 × 67.34 = 1683.50 calories.
        assertEquals("1683.50", ((TextView) activity.findViewById(R.id.chart_calorie)).getText().toString());
    }
}
