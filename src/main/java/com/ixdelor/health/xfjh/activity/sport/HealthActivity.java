/*
 * Shows the user's position on a map, lets them pick walking or cycling, and starts a sport
 * session once GPS is on. On creation it saves server sport parameters into preferences. After
 * that, each resume restarts location updates, reloads this user's not-yet-uploaded local records
 * and fetches the total mileage. Location fixes arrive in onLocationChanged, which forwards them
 * to the map, moves the camera and, with GPS on, reveals the start button and stops updates. The
 * sync button uploads the records that loadRecords last read in one batch, so it depends on a
 * resume having run first.
 */
package com.ixdelor.health.xfjh.activity.sport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.activity.WebActivity;
import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.SportParam;
import com.ixdelor.health.xfjh.dbflow.RecordModel;
import com.ixdelor.health.xfjh.dbflow.RecordModelAdapter;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.map.MapUtils;
import com.ixdelor.health.xfjh.util.DialogUtils;
import com.ixdelor.health.xfjh.util.PrefsHelper;
import com.ixdelor.health.xfjh.util.ToastUtils;
import com.ixdelor.health.xfjh.util.UrlConstants;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HealthActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
    View.OnClickListener, AMapLocationListener, LocationSource, RadioGroup.OnCheckedChangeListener {

  /**
   * True for walking, false for cycling; set by the radio group and handed to
   * SelfSportingActivity.startSport.
   */
  private boolean walkMode = true;
  private AMap map;
  /**
   * Listener the map hands over through activate; each good fix is passed to it so the map's
   * location dot moves.
   */
  private OnLocationChangedListener locationListener;
  /**
   * Created lazily in startLocation and released and nulled in deactivate, so a startLocation
   * after a deactivate builds a new client.
   */
  private AMapLocationClient locationClient;
  private MapView mapView;
  private Button startButton;
  /**
   * This user's local records whose update flag is "0"; read on each resume and cleared after a
   * successful batch upload.
   */
  private List<RecordModel> records;
  private TextView totalView;
  OwnBean user;
  /**
   * Stays "1" until the first good fix, which zooms to level 18; after that it is "2" and later
   * fixes only pan, keeping any zoom the user set.
   */
  private String zoomStage = "1";
  private boolean activityCreated = false;
  private ProgressDialog progressDialog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activityCreated = true;
    setBodyLayout(R.layout.activity_health).setTitleText(getString(R.string.health_walking));
    // initViews must run before setupMap, because setupMap reads the map from mapView.
    initViews(savedInstanceState);
    setupMap();
    loadSportData();
  }

  private void loadSportData() {
    // Sends an empty request; only onSuccess is handled, so a failed request leaves the stored
    // preferences as they were.
    ApiClient.createService(ApiService.class).querySportParam(ApiClient.buildRequestFromMap(new HashMap<String, Object>()))
        .enqueue(new ResponseCallback<DateBean<SportParam>>() {
          @Override public void onSuccess(Meta meta, DateBean<SportParam> data) {
            saveSportParams(meta, data);
          }

          public void saveSportParams(Meta meta, DateBean<SportParam> data) {
            HashMap<String, Object> params = new HashMap<>();
            // Each parameter is stored under its type; a later item with the same type overwrites
            // an earlier one.
            for (SportParam item : data.getList()) {
              params.put(item.getType(), item.getValue());
            }
            new PrefsHelper().putAll(params);
          }
        });
  }

  private void loadTotalMileage() {
    // The loading state is reset in this request's onFinish.
    showLoading();
    ApiClient.createService(ApiService.class).querySportSum(ApiClient.buildRequest(new JSONObject()))
        .enqueue(new ResponseCallback<DateBean<String>>() {
          @Override public void onSuccess(Meta meta, DateBean<String> data) {
            showTotalMileage(meta, data);
          }

          @Override public void onFinish() {
            super.onFinish();
            resetLoading();
          }

          public void showTotalMileage(Meta meta, DateBean<String> data) {
            if (meta.isSuccess()) {
              String prefix = getString(R.string.sum_mileage);
              // A missing map or an empty sumMileage both show the prefix plus "0.00km"; a
              // sumMileage of "12.5" shows the prefix plus "12.5km".
              if (data.getMap() != null) {
                String sumMileage = data.getMap().get("sumMileage");
                sumMileage = TextUtils.isEmpty(sumMileage) ? "0.00" : sumMileage;
                prefix = prefix.concat(sumMileage).concat("km");
              } else {
                prefix = prefix.concat("0.00km");
              }
              totalView.setText(prefix);
            }
          }
        });
  }

  private void setupMap() {
    // The null check makes the location source setup run only once, while the blue-dot style is
    // applied on every call.
    if (map == null) {
      map = mapView.getMap();
      setupLocation();
    }
    MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
    myLocationStyle.radiusFillColor(getResources().getColor(R.color.map_circle));
    myLocationStyle.strokeColor(getResources().getColor(R.color.map_stroke));
    map.setMyLocationStyle(myLocationStyle);
    map.setMyLocationEnabled(true);
    map.getUiSettings().setScaleControlsEnabled(true);
  }

  private void initViews(Bundle savedInstanceState) {
    mapView = findViewById(R.id.health_map);
    // MapView needs the activity lifecycle forwarded; the matching resume, pause, save and destroy
    // calls are made below.
    mapView.onCreate(savedInstanceState);
    startButton = findViewById(R.id.health_start);
    RadioGroup radioGroup = findViewById(R.id.radio_health_choice);
    radioGroup.setOnCheckedChangeListener(this);
    totalView = findViewById(R.id.tv_health_total);
  }

  private void loadRecords() {
    // The user is loaded lazily here and written back to UserInfoStore in onPause.
    if (user == null) {
      user = UserInfoStore.loadOwnBean();
    }
    records = SQLite.select()
        .from(RecordModel.class)
        .where(RecordModelAdapter.UPDATE.is("0"),
            RecordModelAdapter.USER_ID.is(user.userId))
        .queryList();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A request code 10 result with GPS still off is not handled here and falls through to
    // super.onActivityResult.
    if (requestCode == 10 && MapUtils.isGpsEnabled(this)) {
      SelfSportingActivity.startSport(walkMode, HealthActivity.this);
    } else if (requestCode == 1102) {
      // For request code 1102, a dialog is shown only when the result is OK and its "msg" extra is
      // non-empty.
      if (resultCode == Activity.RESULT_OK) {
        String limitMessage = data.getStringExtra("msg");
        if (!TextUtils.isEmpty(limitMessage)) {
          DialogUtils.createKnowDialog(this, limitMessage).show();
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void setupLocation() {
    // Registering this activity as the location source makes the map call activate and deactivate
    // on it.
    map.setLocationSource(this);// 设置定位监听
    map.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
    map.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
  }

  @Override protected void onResume() {
    super.onResume();
    mapView.onResume();
    // Each resume shows the location button and hides the start button until onLocationChanged
    // gets a fix with GPS on.
    if (activityCreated) {
      findViewById(R.id.btn_location).setVisibility(View.VISIBLE);
      findViewById(R.id.health_start).setVisibility(View.GONE);
      startLocation();
      loadRecords();
      loadTotalMileage();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    mapView.onPause();
    // Stops and destroys the location client while paused; the next onResume creates a new one in
    // startLocation.
    deactivate();
    UserInfoStore.saveOwnBean(user);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  @Override protected void onDestroy() {
    // With the listener null, any fix delivered during teardown is no longer forwarded to the map.
    locationListener = null;
    mapView.onDestroy();
    deactivate();
    super.onDestroy();
  }

  /**
   * Only stores the listener; updates are started separately in startLocation.
   */
  @Override public void activate(OnLocationChangedListener onLocationChangedListener) {
    locationListener = onLocationChangedListener;
  }

  @Override public void deactivate() {
    // With no client this only nulls the field, so onPause and onDestroy can both call it.
    if (locationClient != null) {
      locationClient.disableBackgroundLocation(true);
      locationClient.stopLocation();
      locationClient.onDestroy();
    }
    locationClient = null;
  }

  @Override public void onLocationChanged(AMapLocation aMapLocation) {
    // Error code 0 marks a successful fix; any other fix is ignored entirely.
    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
      // With GPS on, one good fix shows the start button and releases the client. The camera then
      // stops following until startLocation runs again.
      if (MapUtils.isGpsEnabled(this)) {
        startButton.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_location).setVisibility(View.GONE);
        deactivate();
      }
      if (locationListener != null) {
        locationListener.onLocationChanged(aMapLocation);
      }
      LatLng curLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
      if (zoomStage.equals("1")) {
        zoomStage = "2";
        // First fix: centre the camera and set zoom 18; later fixes below only recentre without
        // changing the zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(curLocation, 18f));
      } else {
        map.moveCamera(CameraUpdateFactory.changeLatLng(curLocation));
      }
    }
  }

  /**
   * 开始定位
   */
  private void startLocation() {
    // An existing client is reused, but its listener and options are set again on every call.
    if (locationClient == null) {
      locationClient = new AMapLocationClient(this);
    }
    //初始化定位参数
    AMapLocationClientOption locationOption = new AMapLocationClientOption();
    //设置定位间隔,单位毫秒
    locationOption.setInterval(2000);
    //设置定位监听
    locationClient.setLocationListener(this);
    //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    //设置定位参数
    locationClient.setLocationOption(locationOption);
    //启动定位
    locationClient.startLocation();
  }

  private void startSport() {
    // Restarts updates, since the client may have been released by an earlier fix.
    startLocation();
    boolean isGpsEnabled = MapUtils.isGpsEnabled(this);
    if (isGpsEnabled) {
      SelfSportingActivity.startSport(walkMode, this);
    } else {
      new MapUtils().promptEnableGps(this);
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.radio_medal:
        Intent medal = new Intent(activity, WebActivity.class);
        // Spaces are stripped from HOME_URL before the route is appended.
        String honor = UrlConstants.HOME_URL.replace(" ", "") + UrlConstants.honorMedalType0Url;
        medal.putExtra("url", honor);
        medal.putExtra("title", "hpbc");
        startActivity(medal);
        break;
      case R.id.radio_ranking:
        Intent ranking = new Intent(activity, WebActivity.class);
        String rank = UrlConstants.HOME_URL.replace(" ", "") + UrlConstants.rankListRoute;
        ranking.putExtra("url", rank);
        ranking.putExtra("title", "hpbc");
        startActivity(ranking);
        break;
      case R.id.health_start:
        startSport();
        break;
      case R.id.health_synchronous:
        syncRecords();
        break;
      case R.id.health_integral:
        startActivity(new Intent(activity, ScoreDetailActivity.class));
        break;
      case R.id.radio_sport:
        startActivity(new Intent(activity, SportsHistoryActivity.class));
        break;
    }
  }

  private void syncRecords() {
    // An empty list means nothing is waiting to upload, so no request is sent.
    if (records.isEmpty()) {
      ToastUtils.showToast(getString(R.string.health_empty_update_list));
      return;
    }
    List<JSONObject> calculateList = new ArrayList<>();
    for (RecordModel record : records) {
      JSONObject select = new JSONObject();
      // Each record becomes one JSON object; type carries the walking flag and score is always
      // sent as "0".
      select.put("type", record.isWalking);
      select.put("step", record.step);
      select.put("speed", record.averageSpeed);
      select.put("distance", record.distance);
      select.put("startTime", record.startTime);
      select.put("endTime", record.endTime);
      select.put("calorie", record.calorie);
      select.put("location", record.startPoint);
      select.put("score", "0");
      calculateList.add(select);
    }
    // The dialog is dismissed in this request's onFinish.
    progressDialog = new DialogUtils().createProgressDialog(getString(R.string.health_update_sport), activity);
    progressDialog.show();
    JSONObject object = new JSONObject();
    object.put("list", calculateList);
    ApiClient.createService(ApiService.class).addSportBatch(ApiClient.buildRequest(object))
        .enqueue(new ResponseCallback<HashMap<String, Object>>() {
          @Override public void onSuccess(Meta meta, HashMap<String, Object> data) {
            markRecordsUploaded(meta, data);
          }

          @Override public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
          }

          public void markRecordsUploaded(Meta meta, HashMap<String, Object> data) {
            if (meta.isSuccess()) {
              // On success each record is flagged "1" and saved so the next loadRecords skips it.
              // The list is cleared so another press shows the empty toast. If meta is not
              // successful, the records stay "0" and are sent again on the next sync.
              for (RecordModel dbRecord : records) {
                dbRecord.update = "1";
                dbRecord.update();
              }
              records.clear();
              ToastUtils.showToast(getString(R.string.health_update_success));
            }
          }
        });
  }

  @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any other checked id leaves the current mode unchanged.
    switch (checkedId) {
      case R.id.rb_health_walk:
        walkMode = true;
        break;
      case R.id.rb_health_bicycle:
        walkMode = false;
        break;
    }
  }
}
