/*
 * Lists one month's sport records page by page, lets the user step between months bounded by the
 * first-login month and the present, and opens either a stored track or the month chart.
 * switchMonth sets the month, clears the list and loads page 1; load-more callbacks raise pageNo
 * and reload the same month, and a failed request lowers it again. Tapping a row looks up a local
 * RecordModel keyed by the row's start time in seconds and, if found, opens TrackActivity with
 * elapsed time, distance and calorie. The chart button passes the calendar to SportsChartActivity
 * and closes this screen once it returns a result.
 */
package com.ixdelor.health.xfjh.activity.sport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.adapter.PersonalSportAdapter;
import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.PersonalSportBean;
import com.ixdelor.health.xfjh.dbflow.RecordModel;
import com.ixdelor.health.xfjh.dbflow.RecordModelAdapter;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.map.MapUtils;
import com.ixdelor.health.xfjh.util.DateUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SportsHistoryActivity extends BaseActivity implements View.OnClickListener, RecyclerArrayAdapter.OnItemClickListener, RecyclerArrayAdapter.OnMoreListener {

    OwnBean user;

    /**
     * Time of the month being listed; both the first load and every load-more format it into
     * ymCondi.
     */
    long lastQueryTime;
    Calendar calendar;
    private TextView dateView;
    private Toast toast;
    /**
     * One-based page number sent with each request: reset to 1 per month, raised by load-more,
     * lowered when a request fails.
     */
    private int pageNo;
    private EasyRecyclerView historyList;
    private PersonalSportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.activity_sport_history);
        setTitleText(getString(R.string.sports_history));
        user = UserInfoStore.loadOwnBean();
        initViews();
        initData();
    }

    private void loadHistory(String ymCondi) {
        showLoading();
        JSONObject requestBody = new JSONObject();
        requestBody.put("ymCondi", ymCondi);
        requestBody.put("pageNo", String.valueOf(pageNo));
        requestBody.put("pageSize", "20");
        ApiClient.createService(ApiService.class).queryDailySport(ApiClient.buildRequest(requestBody)).enqueue(new ResponseCallback() {

            @Override
            public void onFinish() {
                super.onFinish();
                resetLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // Lowering the page again makes the next load-more ask for the same page; a failed
                // first page leaves 0, which the next load-more raises back to 1.
                pageNo--;
                historyList.showError();
            }

            @Override
            public void onSuccess(Meta meta, Object t) {
                showPage(meta, (DateBean<PersonalSportBean>) t);
            }

            public void showPage(Meta meta, DateBean<PersonalSportBean> info) {
                // A response whose meta is not successful leaves the list unchanged.
                if (meta.isSuccess()) {
                    List<PersonalSportBean> list = info.getList();
                    if (list == null) {
                        historyList.showError();
                    } else if (list.isEmpty() && adapter.getCount() == 0) {
                        historyList.showEmpty();
                    } else {
                        adapter.addAll(list);
                        // A page shorter than the page size of 20 is taken as the last one.
                        if (list.size() < 20) {
                            adapter.stopMore();
                        }
                    }
                }
            }
        });
    }

    private void initViews() {
        dateView = findViewById(R.id.dis_date);
        historyList = findViewById(R.id.history_easy);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonalSportAdapter(this);
        // Registers this activity as the load-more listener, so onMoreShow and onMoreClick fetch
        // the next page.
        adapter.setMore(R.layout.view_more, this);
        adapter.setNoMore(R.layout.view_no_more);
        adapter.setOnItemClickListener(this);
        DividerDecoration decoration = new DividerDecoration(getResources().getColor(R.color.diver), 1);
        decoration.setDrawLastItem(true);
        historyList.addItemDecoration(decoration);
        historyList.setAdapter(adapter);

        TextView mileageView = findViewById(R.id.history_kilometer);
        TextView calorieView = findViewById(R.id.history_calorie);
        applySpanStyle(mileageView);
        applySpanStyle(calorieView);
    }

    /**
     * Draws the first two characters at 15dp and the rest at 12dp, turning dp into px with density
     * plus 0.5 for rounding; at density 2 that gives 30px and 24px. The text must have at least
     * two characters.
     */
    private void applySpanStyle(TextView textView) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        float scale = getResources().getDisplayMetrics().density;
        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(((int) (15 * scale + 0.5f)));
        AbsoluteSizeSpan span2 = new AbsoluteSizeSpan((int) (scale * 12 + 0.5f));
        spannableString.setSpan(span1, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private void initData() {
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // Starts at the current month; passing 0 means a rejected move would not shift the
        // calendar.
        switchMonth(0);
    }

    private void openTrack(long recordId, int position) {
        // Only a record stored for the current user with that id opens a track; otherwise a toast
        // reports that no local record exists.
        RecordModel model = SQLite.select().from(RecordModel.class)
                .where(RecordModelAdapter.ID.is(recordId),
                        RecordModelAdapter.USER_ID.is(user.userId)).querySingle();
        if (model != null) {
            Intent intent = new Intent(this, TrackActivity.class);
            intent.putExtra("record_id", recordId);
            PersonalSportBean bean = adapter.getItem(position);
            // Elapsed time in seconds is the end minus the start time of the row at the same
            // position.
            long using = (DateUtils.parseCompactDateTime(bean.getEndTime())
                    - DateUtils.parseCompactDateTime(bean.getStartTime())) / 1000;
            intent.putExtra("time", MapUtils.formatElapsed(using));
            intent.putExtra("distance", bean.getDistance());
            intent.putExtra("calorie", bean.getCalorie());
            startActivity(intent);
        } else {
            showToast(getString(R.string.health_no_local_record));
        }
    }

    @SuppressLint("ShowToast")
    private void showToast(String msg) {
        // One Toast is created lazily and reused, so each message only replaces its text.
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.left_image) {
            // Going back a month passes 1 and going forward passes -1, so a rejected month is
            // undone by adding which to the calendar.
            calendar.add(Calendar.MONTH, -1);
            switchMonth(1);

        } else if (i == R.id.right_image) {
            calendar.add(Calendar.MONTH, 1);
            switchMonth(-1);

        } else if (i == R.id.dis_chart) {
            Intent intent = new Intent(activity, SportsChartActivity.class);
            intent.putExtra("date", calendar);
            // When the chart screen returns a result, this list closes too.
            startActivityWithCallback(intent, new ActivityResultCallback() {
                @Override
                public void onResult(Intent intent) {
                    finish();
                }
            });
        }
    }

    private void switchMonth(int which) {
        lastQueryTime = calendar.getTimeInMillis();
        // Without a first-login time a fixed fallback is used; the first six characters give the
        // yyyyMM lower bound.
        String firstMonth = user.firstLoginTime;
        if (TextUtils.isEmpty(firstMonth)) {
            firstMonth = "20160111000000";
        }
        firstMonth = firstMonth.substring(0, 6);
        // Months that start after now, or before the first-login month, are rejected. The calendar
        // and the month that load-more asks for are moved back by which, a tip is shown and nothing
        // loads. The current month passes because its time is not after now.
        if (lastQueryTime > System.currentTimeMillis() || lastQueryTime < DateUtils.parseDate(firstMonth, "yyyyMM")) {
            String message;
            if (which > 0) {
                message = getString(R.string.history_tips_of_time_down);
            } else {
                message = getString(R.string.history_tips_of_time_up);
            }
            calendar.add(Calendar.MONTH, which);
            lastQueryTime = calendar.getTimeInMillis();
            showToast(message);
        } else {
            String dynamicDate = DateUtils.formatYearMonth(lastQueryTime);
            dateView.setText(dynamicDate);
            // The list is cleared and load-more re-enabled only when it holds items, and paging
            // restarts at 1.
            if (adapter.getCount() > 0) {
                adapter.clear();
                adapter.resumeMore();
            }
            pageNo = 1;
            loadHistory(DateUtils.formatCompactYearMonth(lastQueryTime));
        }
    }


    @Override
    public void onMoreShow() {
        // Called when the load-more view appears; onMoreClick goes through here too, so a retry
        // after an error asks for the next page number.
        pageNo++;
        loadHistory(DateUtils.formatCompactYearMonth(lastQueryTime));
    }

    @Override
    public void onMoreClick() {
        onMoreShow();
    }

    @Override
    public void onItemClick(int position) {
        // Each row's record id is its start time in whole seconds.
        openTrack(DateUtils.parseCompactDateTime(adapter.getItem(position).getStartTime()) / 1000, position);
    }
}
