/*
 * Shows the user's score entries page by page, with usable and soon-to-expire totals above the
 * list. onCreate requests the totals and builds the list, which loads page 1; the adapter's "more"
 * view then loads each following page. The time toggle and the type filter change the shared
 * descending and scoreType fields and restart from page 1 through reloadScores. Every loadScores
 * request reads pageNo, scoreType and descending at the moment it is built.
 */
package com.ixdelor.health.xfjh.activity.sport;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.adapter.ScoreAdapter;
import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.ScoreBean;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;

public class ScoreDetailActivity extends BaseActivity implements RecyclerArrayAdapter.OnMoreListener, View.OnClickListener {

  private ScoreAdapter adapter;
  private EasyRecyclerView recyclerView;
  private TextView timeView;
  private TextView selectedTypeView;
  private TextView typeView;
  private TextView scoreSumView;
  private TextView expireScoreView;
  private LinearLayout typeLayout;
  /**
   * True sends order "down", false sends "up"; reset to true whenever the type changes.
   */
  private boolean descending = true;
  /**
   * Tag of the chosen type view, sent as scoreType; starts as "all".
   */
  private String scoreType = "all";
  /**
   * 1-based page index; each page requests 20 entries.
   */
  private int pageNo = 1;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setBodyLayout(R.layout.activity_score_detail);
    setTitleText(getString(R.string.score_detail));
    loadScoreSummary();
    initViews();
  }

  private void loadScoreSummary() {
    HashMap<String, Object> map = new HashMap<>();
    // Code "00" asks for the score totals; loadScores uses "01" for the entries.
    map.put("fsnCode", "00");
    ApiClient.createService(ApiService.class).queryScore(ApiClient.buildRequestFromMap(map))
        .enqueue(new ResponseCallback<HashMap<String, String>>() {
          @Override public void onSuccess(Meta meta, HashMap<String, String> data) {
            showScoreSummary(meta, data);
          }

          public void showScoreSummary(Meta meta, HashMap<String, String> data) {
            // Defaults of " : 0" stay when the request fails or a field is empty; a total of "120"
            // shows the usable label followed by " : 120".
            String sum = getString(R.string.can_use_score) + " : 0";
            String expire = getString(R.string.will_expire_score) + " : 0";
            if (meta.isSuccess()) {
              if (!TextUtils.isEmpty(data.get("total"))) {
                sum = getString(R.string.can_use_score) + " : " + data.get("total");
              }
              if (!TextUtils.isEmpty(data.get("expire"))) {
                expire = getString(R.string.will_expire_score) + " : " + data.get("expire");
              }
            }
            scoreSumView.setText(sum);
            expireScoreView.setText(expire);
          }
        });
  }

  private void loadScores() {
    showLoading();
    HashMap<String, Object> map = new HashMap<>();
    map.put("fsnCode", "01");
    map.put("pageNo", String.valueOf(pageNo));
    map.put("pageSize", "20");
    map.put("scoreType", scoreType);
    map.put("order", descending ? "down" : "up");
    ApiClient.createService(ApiService.class)
        .queryScoreDetail(ApiClient.buildRequestFromMap(map))
        .enqueue(new ResponseCallback<DateBean<ScoreBean>>() {
          @Override public void onSuccess(Meta meta, DateBean<ScoreBean> data) {
            showScores(meta, data);
          }

          @Override public void onFailure(retrofit2.Call call, Throwable throwable) {
            super.onFailure(call, throwable);
            // A failed first page leaves pageNo at 0, and the next onMoreShow brings it back to 1.
            pageNo--;
            recyclerView.showError();
          }

          @Override public void onFinish() {
            super.onFinish();
            hideLoading();
          }

          public void showScores(Meta meta, DateBean<ScoreBean> data) {
            if (meta.isSuccess()) {
              List<ScoreBean> scores = data.getList();
              if (scores == null || scores.isEmpty()) {
                // An empty page means no entries at all if nothing is loaded yet; otherwise the
                // list has simply reached its end.
                if (adapter.getCount() == 0) {
                  recyclerView.showEmpty();//没有数据
                } else {
                  adapter.stopMore();//没有更多了
                }
                return;
              }
              if (!scores.isEmpty()) {
                adapter.addAll(scores);
                // A short page, such as 13 entries, is the last one. A full page of 20 keeps the
                // more view, and if the next page comes back empty, the branch above stops it.
                if (scores.size() < 20) {
                  adapter.stopMore();
                }
              }
            }
          }
        });
  }

  private void initViews() {
    timeView = findViewById(R.id.tv_score_time);
    typeView = findViewById(R.id.tv_score_type);
    typeLayout = findViewById(R.id.line_score_type);
    recyclerView = findViewById(R.id.score_easy);
    scoreSumView = findViewById(R.id.score_score_sum);
    expireScoreView = findViewById(R.id.score_score_expire);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(
        new com.jude.easyrecyclerview.decoration.DividerDecoration(getResources().getColor(R.color.diver), 1));
    adapter = new ScoreAdapter(this);
    //先设定点击更多的控件
    adapter.setMore(R.layout.view_more, this);
    adapter.setNoMore(R.layout.view_no_more);
    recyclerView.setAdapter(adapter);

    // Loads page 1 once the adapter is attached.
    loadScores();
  }

  @Override public void onMoreShow() {
    // Moves to the next page before requesting it; a failed request moves back, so a retry asks
    // for the same page.
    pageNo++;
    loadScores();
  }

  @Override public void onMoreClick() {
    onMoreShow();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_score_time:
        // Flipping the order refreshes the arrow and restarts the list from page 1.
        descending = !descending;
        updateTimeIcon();
        reloadScores();
        break;
      case R.id.tv_score_type:
        // Toggles the type list open or closed, and the header icon follows the new state.
        if (typeLayout.getVisibility() != View.VISIBLE) {
          typeLayout.setVisibility(View.VISIBLE);
        } else {
          typeLayout.setVisibility(View.GONE);
        }
        updateTypeIcon();
        break;
    }
  }

  /***
   * 改变显示
   *
   */
  private void updateTypeIcon() {
    int color;
    Drawable drawable;
    // Open list: primary colour and pressed icon; closed: grey text and the default selector.
    if (typeLayout.getVisibility() == View.VISIBLE) {
      color = getResources().getColor(R.color.colorPrimary);
      drawable = getResources().getDrawable(R.drawable.score_type_press);
    } else {
      color = getResources().getColor(R.color.black_65);
      drawable = getResources().getDrawable(R.drawable.selector_score_type);
    }
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    typeView.setCompoundDrawables(null, null, drawable, null);
    typeView.setTextColor(color);
  }

  /**
   * The clicked view's tag is the type code and its text the header label. Picking the current
   * type only closes the list. A new type resets the previous highlight (first tv_line_all),
   * forces descending order and reloads from page 1.
   */
  public void clickType(View view) {
    typeLayout.setVisibility(View.GONE);
    updateTypeIcon();
    typeView.setText(((TextView) view).getText().toString());
    if (!view.getTag().toString().equals(scoreType)) {
      if (selectedTypeView == null) {
        selectedTypeView = findViewById(R.id.tv_line_all);
      }
      selectedTypeView.setTextColor(getResources().getColor(R.color.black_65));
      scoreType = view.getTag().toString();
      descending = true;//每次重置为降序
      updateTimeIcon();
      reloadScores();
      selectedTypeView = (TextView) view;
      selectedTypeView.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
  }

  private void updateTimeIcon() {
    Drawable drawable;
    if (descending) {
      drawable = getDrawable(R.drawable.selector_score_time_down);
    } else {
      drawable = getDrawable(R.drawable.selector_score_time_up);
    }
    assert drawable != null;
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    // Only the right-hand drawable is replaced; the left, top and bottom ones are kept.
    timeView.setCompoundDrawables(timeView.getCompoundDrawables()[0], timeView.getCompoundDrawables()[1],
        drawable, timeView.getCompoundDrawables()[3]);
  }

  private void reloadScores() {
    // Clearing the adapter and resetting to page 1 keeps the new sort or filter from being
    // appended to the old results.
    adapter.clear();
    pageNo = 1;
    loadScores();
  }
}
