/*
 * Runs one self-tracked walking or riding session: it draws the GPS track on an AMap view, counts
 * steps from the step-counter sensor, and on confirmation checks and uploads the result.
 * startSport opens the activity and starts SelfLocationService shortly after. onCreate resets the
 * session through initSport, and subscribeLocation turns each point from MapPointsCache into map
 * updates, a growing TrackRecord and a recomputed distance. buildRecordJson saves the session
 * locally as a RecordModel keyed by the start time in seconds, both periodically and on save or
 * destroy. stopSport finalises the session, uploadRecord sends it and marks the row synced, and a
 * minute-tick receiver restarts the location service when it is not running.
 */
package com.ixdelor.health.xfjh.activity.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.bean.MapPointsBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.dbflow.RecordModel;
import com.ixdelor.health.xfjh.dbflow.RecordModelAdapter;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.map.MapUtils;
import com.ixdelor.health.xfjh.map.track.TrackRecord;
import com.ixdelor.health.xfjh.map.wake.PlayerMusicService;
import com.ixdelor.health.xfjh.map.wake.SelfLocationService;
import com.ixdelor.health.xfjh.util.AliveJobScheduler;
import com.ixdelor.health.xfjh.util.DateUtils;
import com.ixdelor.health.xfjh.util.DialogUtils;
import com.ixdelor.health.xfjh.util.LocationUtils;
import com.ixdelor.health.xfjh.util.MapPointsCache;
import com.ixdelor.health.xfjh.util.PrefsHelper;
import com.ixdelor.health.xfjh.util.ToastUtils;
import com.raizlabs.android.dbflow.sql.language.Operator;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelfSportingActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, LocationSource {

    // --- 常量与运行状态 ---
    private final int minDuration = 5 * 1000;
    /**
     * Minimum gap, in milliseconds, between two periodic local saves made from the location
     * callback.
     */
    private final int updateInterval = 60 * 1000;
    /**
     * "1" until the first accepted point zooms the camera in; after that "2", and later points
     * only pan the camera.
     */
    private String cameraState = "1";
    /**
     * Track length derived from LocationUtils.calculateTotalDistance, cut to two decimals; it is
     * compared against minValidDistance and multiplied by 1000 for speed checks.
     */
    private float distance = 0f;
    /**
     * Time the current run of over-speed points began; 0 means the last point was not over speed.
     */
    private long overSpeedSince = 0L;
    /**
     * Step-counter reading taken as the session baseline; 0 means no reading yet, so currentStep
     * minus initialStep is the session's step count.
     */
    private int initialStep = 0;
    private int currentStep = 0;
    private long lastUpdateTime = 0L;
    private final String runningKey = "isRunning";
    private final String runningIdKey = "runningId";
    private static final boolean assertionsOff = true;

    // --- 核心API ---
    private LocationSource.OnLocationChangedListener locationListener;
    private AMap aMap;
    private MapView mapView;
    private PolylineOptions polylineOptions;

    // --- UI ---
    private Polyline polyline;
    private Chronometer chronometer;
    private TextView distanceView;
    private TextView caloriesView;
    private EditText distanceEdit;
    private ImageView gpsIcon;
    private ProgressDialog uploadDialog;
    Dialog dialog;

    // --- 状态标记 ---
    private boolean isWalking;
    private boolean isResumed = false;

    // --- 数据 ---
    private PrefsHelper preferences;
    private OwnBean owner;
    private List<Integer> segmentColors;
    NotificationManager notificationManager;
    private long startTime;
    private long endTime;
    private float maxSpeed;
    private float minValidDistance;
    private TrackRecord track;
    private int minRhythm;
    private int maxRhythm;
    boolean hasPendingSave = false;
    int status = 0;

    // --- Sensor ---
    SensorManager sensorManager;
    Sensor stepSensor;

    // --- 计时器 ---
    Timer locationTimer;

    // --- 服务管理 ---
    private AliveJobScheduler stepCounter;
    private IntentFilter timeTickFilter;
    /**
     * Each minute-tick broadcast scans the running services for SelfLocationService by class name
     * and starts it again if it is not listed, so tracking resumes after the service has been
     * stopped.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                ActivityManager manager = (ActivityManager) HealthApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                boolean serviceRunning = false;
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if ("com.ixdelor.health.xfjh.map.wake.SelfLocationService".equals(service.service.getClassName())) {
                        serviceRunning = true;
                    }
                }
                if (!serviceRunning) {
                    activity.startService(new Intent(activity, SelfLocationService.class));
                }
            }
        }
    };

    // ======== 生命周期 ========
    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.activity_sporting).setTitleText(getString(R.string.walk_moving));
        // Walking is the default when the extra is absent; the flag picks the limits in
        // loadSportConfig, the icons and the record type.
        isWalking = getIntent().getBooleanExtra("isWalking", true);
        preferences = new PrefsHelper();
        owner = UserInfoStore.loadOwnBean();
        // initViews also starts the session and the location subscription; loadSportConfig runs
        // after it, and only the callbacks and stopSport read the limits it sets.
        initViews(savedInstanceState);
        loadSportConfig();
        stepCounter = AliveJobScheduler.getInstance(this);
        // The keep-alive job and the tick receiver stay active until stopSport cancels and
        // unregisters them.
        stepCounter.scheduleAliveJob();
        timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickFilter.setPriority(1000);
        registerReceiver(timeTickReceiver, timeTickFilter);
    }

    /**
     * Sets the session limits from stored preferences, with built-in defaults when a key is empty:
     * walking uses 0.04 minimum distance, 7.0 maximum speed and 400 to 4000 steps per distance
     * unit, while riding uses 0.05, 12.0 and 0 to 4000. Stored values must be numeric strings,
     * because parseFloat and parseInt throw on any other text.
     */
    private void loadSportConfig() {
        if (isWalking) {
            minValidDistance = 0.04f;
            String speedStr = preferences.getString("WALK_SPEED_FASTEST");
            maxSpeed = !TextUtils.isEmpty(speedStr) ? Float.parseFloat(speedStr) : 7.0f;
            if (!TextUtils.isEmpty(preferences.getString("WALK_RHYTHM_LEAST"))) {
                minRhythm = Integer.parseInt(preferences.getString("WALK_RHYTHM_LEAST"));
            } else {
                minRhythm = 400;
            }
            if (!TextUtils.isEmpty(preferences.getString("WALK_RHYTHM_MOST"))) {
                maxRhythm = Integer.parseInt(preferences.getString("WALK_RHYTHM_MOST"));
            } else {
                maxRhythm = 4000;
            }
            return;
        }
        minValidDistance = 0.05f;
        if (!TextUtils.isEmpty(preferences.getString("RIDE_SPEED_FASTEST"))) {
            maxSpeed = Float.parseFloat(preferences.getString("RIDE_SPEED_FASTEST"));
        } else {
            maxSpeed = 12.0f;
        }
        if (!TextUtils.isEmpty(preferences.getString("RIDE_RHYTHM_LEAST"))) {
            minRhythm = Integer.parseInt(preferences.getString("RIDE_RHYTHM_LEAST"));
        } else {
            minRhythm = 0;
        }
        if (!TextUtils.isEmpty(preferences.getString("RIDE_RHYTHM_MOST"))) {
            maxRhythm = Integer.parseInt(preferences.getString("RIDE_RHYTHM_MOST"));
        } else {
            maxRhythm = 4000;
        }
    }

    /**
     * Binds the views, forwards savedInstanceState to the MapView as AMap requires, and sets the
     * walking or riding icon and label before starting the session.
     */
    private void initViews(Bundle savedInstanceState) {
        segmentColors = new ArrayList<>();
        mapView = findViewById(R.id.sport_map);
        mapView.onCreate(savedInstanceState);
        chronometer = findViewById(R.id.sport_time);
        distanceView = findViewById(R.id.sport_distance);
        caloriesView = findViewById(R.id.tv_sport_calories);
        ImageView walkingIcon = findViewById(R.id.iv_sport_walking);
        TextView walkingLabel = findViewById(R.id.tv_sport_walking);
        gpsIcon = findViewById(R.id.iv_sport_gps);
        if (isWalking) {
            walkingIcon.setBackground(getDrawable(R.drawable.walking_icon));
            walkingLabel.setText(R.string.walking);
        } else {
            walkingIcon.setBackground(getDrawable(R.drawable.riding_icon));
            walkingLabel.setText(R.string.riding);
        }
        distanceEdit = findViewById(R.id.sport_edit_distance);
        initSport();
    }

    /**
     * The map must exist before startRecording, which clears it, and the track must exist before
     * subscribeLocation lets points through.
     */
    private void initSport() {
        initMap();
        initPolyline();
        startRecording(preferences.getBoolean("isRunning"));
        subscribeLocation();
    }

    /* ==================== 私有方法 ==================== */

    private void startRecording(boolean isResuming) {
        preferences.putBoolean2("isRunning", isResuming);
        activity.startService(new Intent(activity, PlayerMusicService.class));
        currentStep = 0;
        initialStep = 0;
        aMap.clear(true);
        if (track != null) {
            track = null;
        }
        track = new TrackRecord();
        endTime = System.currentTimeMillis();
        startTime = endTime;
        lastUpdateTime = startTime;
        preferences.putLong2("runningId", startTime / 1000);
        track.setLabel(DateUtils.formatDateTime(startTime));
        caloriesView.setText("0.00");
        distanceView.setText("0.00");
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Ends the session after the user confirms. It clears the running flags and stops the
     * receiver, job, services and chronometer. Sessions under 5 seconds are dropped with a toast.
     * Otherwise the distance is recomputed over the whole track, and the session is either
     * uploaded or, if invalid, the activity simply finishes.
     */
    private void stopSport() {
        preferences.putBoolean2("isRunning", false);
        preferences.putLong2("runningId", -1L);
        endTime = System.currentTimeMillis();
        if (timeTickFilter != null) {
            try {
                // Unregistering a receiver twice throws IllegalArgumentException; catching it
                // keeps a repeated stop from crashing.
                unregisterReceiver(timeTickReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (locationTimer != null) {
            locationTimer.cancel();
        }
        stepCounter.cancelAliveJob();
        stopService(new Intent(activity, SelfLocationService.class));
        stopService(new Intent(activity, PlayerMusicService.class));
        chronometer.stop();
        // Returns before the step listener is unregistered; onDestroy unregisters every sensor
        // listener in that case.
        if (endTime - startTime < 5 * 1000) {
            ToastUtils.showToast(getString(R.string.health_distance_lim));
            finish();
            return;
        }
        int totalDist = LocationUtils.calculateTotalDistance(track.getLocations(), maxSpeed);
        sensorManager.unregisterListener(this, stepSensor);
        // Integer division drops the last digit before scaling, so the value keeps two decimals: a
        // total of 1234 gives 123, then 1.23.
        distance = (float) (totalDist / 10) / (float) 100;
        updateCalories(distance);
        if (isRecordValid(true)) {
            JSONObject record = buildRecordJson(track.getLocations());
            uploadRecord(record);
        } else {
            finish();
        }
    }

    /**
     * A session is valid when it reaches minValidDistance with at least one point, its steps per
     * distance unit lie between minRhythm and maxRhythm, and its average speed stays within
     * maxSpeed. Example: 1.00 with 1200 steps gives 1200 for a walk, which lies inside the 400 to
     * 4000 default range. The distance check runs first, so step_pace never divides by zero while
     * minValidDistance is positive.
     */
    private boolean isRecordValid(boolean showMessageOnFail) {
        if (distance < minValidDistance || track.getLocations().size() <= 0) {
            if (showMessageOnFail) {
                ToastUtils.showToast(getString(R.string.health_distance_lim));
            }
            return false;
        }
        int durationSeconds = (int) ((endTime - startTime) / 1000);
        float speedMAvg = MapUtils.ratio((int) (distance * 1000), durationSeconds);
        float step_pace = (float) (currentStep - initialStep) / distance;
        if (step_pace < (float) minRhythm || step_pace > (float) maxRhythm || speedMAvg > maxSpeed) {
            if (showMessageOnFail) {
                // A rhythm or speed failure is reported to the caller through the activity result
                // rather than by toast; stopSport then finishes the activity.
                setInvalidResult();
            }
            return false;
        }
        return true;
    }

    private void setInvalidResult() {
        Intent result = new Intent();
        result.putExtra("msg", getString(R.string.health_sport_invalid));
        setResult(RESULT_OK, result);
    }

    // ======== 数据上传 ========


    private void uploadRecord(JSONObject params) {
        if (params == null) {
            ToastUtils.showToast(getString(R.string.health_distance_lim));
            return;
        }
        if (uploadDialog == null) {
            uploadDialog = new DialogUtils().createProgressDialog(getString(R.string.health_update_sport), this);
        }
        uploadDialog.show();
        ApiClient.createService(ApiService.class).addPersonalSport(ApiClient.buildRequest(params)).enqueue(new ResponseCallback<HashMap<String, String>>() {
            public void onSuccess(Meta meta, HashMap<String, String> result) {
                if (meta.isSuccess()) {
                    if (result.get("flag").equals("1")) {
                        // 上传成功，标记本地记录为已同步
                        RecordModel record = com.raizlabs.android.dbflow.sql.language.SQLite.select().from(RecordModel.class)
                                .where(new Operator[]{RecordModelAdapter.ID.is(startTime / 1000)})
                                .querySingle();
                        if (record != null) {
                            record.update = "1";
                            record.update();
                        }
                        ToastUtils.showToast(getString(R.string.health_update_success));
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                uploadDialog.dismiss();
                // Clearing track stops onDestroy from saving the session again after the upload
                // attempt.
                track = null;
                finish();
            }
        });
    }

    /**
     * Builds and saves the local RecordModel, then returns the upload parameters. It returns null
     * when the distance is below the minimum or the session is shorter than 5 seconds. Because the
     * row id is the start time in seconds, the periodic, save-state and destroy calls all
     * overwrite one row through saveOrUpdate. The row keeps update = "0" until uploadRecord
     * confirms.
     */
    private JSONObject buildRecordJson(List<AMapLocation> locations) {
        if (distance < minValidDistance) {
            return null;
        }
        int durationSeconds = MapUtils.elapsedSeconds(endTime, startTime);
        if (durationSeconds < 5) {
            return null;
        }
        RecordModel record = new RecordModel();
        record.id = startTime / 1000;
        record.userId = owner.userId;
        record.distance = String.valueOf(distance);
        record.duration = String.valueOf(durationSeconds);
        record.date = DateUtils.formatCompactDateTime(startTime);
        // Record type codes: "0" for walking, "1" for riding.
        record.isWalking = isWalking ? "0" : "1";
        record.step = String.valueOf(currentStep - initialStep);
        // A step count of zero is stored as "1".
        if (record.step.equals("0")) {
            record.step = "1";
        }
        record.startTime = DateUtils.formatCompactDateTime(startTime);
        record.endTime = DateUtils.formatCompactDateTime(endTime);
        // updateCalories also refreshes the calories view, so the stored calorie matches what is
        // on screen.
        record.calorie = String.valueOf(updateCalories(distance));
        record.update = "0";
        // Path, start and end points are filled only with at least two points; a single-point
        // track stores empty strings.
        if (locations.size() > 1) {
            record.pathLine = LocationUtils.toLocationString(locations);
            AMapLocation start = locations.get(0);
            AMapLocation end = locations.get(locations.size() - 1);
            record.location = start.getLatitude() + "," + start.getLongitude();
            record.startPoint = LocationUtils.locationToString(start);
            record.endpoint = LocationUtils.locationToString(end);
        } else {
            record.pathLine = "";
            record.location = "";
            record.startPoint = "";
            record.endpoint = "";
        }
        if (distance < minValidDistance) {
            return null;
        }
        // Average speed is cut, not rounded, to two decimals: a ratio of 1.237 becomes 123, then
        // 1.23. A zero or negative result is stored as 1.
        float speedVal = (float) ((int) (MapUtils.ratio((int) (distance * 1000), durationSeconds) * 100)) / 100;
        record.averageSpeed = String.valueOf(speedVal <= 0f ? 1f : speedVal);
        record.saveOrUpdate();
        JSONObject params = new JSONObject();
        params.put("type", record.isWalking);
        params.put("step", record.step);
        params.put("speed", record.averageSpeed);
        params.put("distance", record.distance);
        params.put("startTime", record.startTime);
        params.put("endTime", record.endTime);
        params.put("calorie", record.calorie);
        params.put("location", record.location);
        // Only a subset of the row goes to the server, with score fixed at "0".
        params.put("score", "0");
        return params;
    }

    /**
     * Sets this activity as the map's location source, so AMap hands its listener to activate().
     * The map is fetched only once, while the location style is applied on every call. The step
     * sensor is registered here as well.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setLocationSource(this);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.setMyLocationEnabled(true);
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon));
        myLocationStyle.strokeColor(getResources().getColor(R.color.map_stroke));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.map_circle));
        myLocationStyle.strokeWidth(2.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        registerSensor();
    }

    private void initPolyline() {
        polylineOptions = new PolylineOptions();
        polylineOptions.width(10.0f);
        // Only the base line style is set here; subscribeLocation later supplies one color per
        // point through colorValues.
        polylineOptions.color(-7829368);
    }

    /**
     * Handles every point published by MapPointsCache. Points are ignored until both a track and
     * the map's listener exist. An accepted point moves the location marker, joins the track, gets
     * a segment color, moves the camera and triggers a recount of the whole distance. At most once
     * per updateInterval the session is saved locally if it is valid.
     */
    @SuppressLint("CheckResult")
    private void subscribeLocation() {
        MapPointsCache.getPointsSubject().subscribe(new Consumer<MapPointsBean>() {
            @Override
            public void accept(MapPointsBean mapPointsBean) throws Exception {
                if (track == null || locationListener == null) {
                    return;
                }
                if (dialog == null) {
                    AMapLocation location = mapPointsBean.aMapLocation;
                    LocationUtils.setGpsSignalIcon(gpsIcon, location.getGpsAccuracyStatus());
                    // Only a point for which shouldFilterLocation returns true is drawn and
                    // recorded.
                    if (LocationUtils.shouldFilterLocation(location, track)) {
                        locationListener.onLocationChanged(location);
                        track.addLocation(location);
                        // A point faster than maxSpeed is colored speed_no. If over-speed points
                        // continue for more than 10 seconds, every later one repeats the warning
                        // toast until a slower point resets overSpeedSince.
                        if (location.getSpeed() > maxSpeed) {
                            segmentColors.add(getResources().getColor(R.color.speed_no));
                            if (overSpeedSince == 0L) {
                                overSpeedSince = System.currentTimeMillis();
                            } else if (System.currentTimeMillis() - overSpeedSince > 10 * 1000L) {
                                ToastUtils.showToast(getString(R.string.tips_of_walking_over_speed));
                            }
                        } else {
                            overSpeedSince = 0L;
                            // A point within the speed limit can still be marked speed_no when the
                            // jump from the previous end location exceeds maxSpeed. This check
                            // must run before the end location is moved to the current point.
                            if (track.getEndLocation() != null && LocationUtils.isOverSpeed(track.getEndLocation(), location, maxSpeed)) {
                                segmentColors.add(getResources().getColor(R.color.speed_no));
                            } else {
                                segmentColors.add(getResources().getColor(R.color.speed6));
                            }
                        }
                        if (track.getLocations().isEmpty()) {
                            track.setStartLocation(location);
                            track.setEndLocation(location);
                        } else {
                            track.setEndLocation(location);
                        }
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        if (cameraState.equals("1")) {
                            cameraState = "2";
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));
                        } else {
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        }
                        // segmentColors gains one entry per added point, keeping the colors
                        // aligned with the polyline's points.
                        polylineOptions.add(latLng);
                        polylineOptions.colorValues(segmentColors);
                        // The distance is recomputed over the full track on every point, so its
                        // cost grows with the track length.
                        int totalDist = LocationUtils.calculateTotalDistance(track.getLocations(), maxSpeed);
                        distance = (float) (totalDist / 10) / (float) 100;
                        DecimalFormat df = new DecimalFormat("0.00");
                        distanceView.setText(df.format(distance));
                        updateCalories(distance);
                        LocationUtils.drawPolyline(polylineOptions, polyline, aMap);
                        if (System.currentTimeMillis() - lastUpdateTime > updateInterval) {
                            lastUpdateTime = System.currentTimeMillis();
                            // endTime is advanced so the periodic validity check and save use the
                            // session's current duration.
                            endTime = lastUpdateTime;
                            if (isRecordValid(false)) {
                                buildRecordJson(track.getLocations());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The sensor manager and step-counter sensor are looked up once and reused. Because
     * assertionsOff is always true, the null assertion is never evaluated.
     */
    private void registerSensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (!assertionsOff && sensorManager == null) {
                throw new AssertionError();
            }
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        }
        // The listener is removed in stopSport for sessions that reach the distance check, and in
        // onDestroy in every case.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The step counter reports steps counted since boot, so the first reading becomes the
        // baseline. Example: a first value of 5000 and a later one of 5600 give 600 session steps.
        // A first reading of exactly 0 leaves the baseline unset until the next event.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            if (initialStep == 0) {
                initialStep = (int) sensorEvent.values[0];
            }
            currentStep = (int) sensorEvent.values[0];
        }
    }

    /**
     * Clears cached points from any earlier session, opens the activity with request code 1102,
     * and starts SelfLocationService 500 ms later on the Timer's thread. The TimerTask cancels its
     * own timer after this single run.
     */
    public static void startSport(boolean isWalking, Activity activity) {
        MapPointsCache.reset();
        Intent intent = new Intent(activity, SelfSportingActivity.class);
        intent.putExtra("isWalking", isWalking);
        activity.startActivityForResult(intent, 1102);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                activity.startService(new Intent(activity, SelfLocationService.class));
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        // The end button goes through the same confirmation dialog as the back key.
        if (view.getId() == R.id.sport_end) {
            onBackPressed();
        }
    }

    /**
     * Converts the distance with MapUtils.adjustDistance, shows the result with two decimals and
     * returns it, so display and stored calorie come from one computation.
     */
    private float updateCalories(float distance) {
        float adjustedDistance = MapUtils.adjustDistance(distance);
        DecimalFormat df = new DecimalFormat("0.00");
        caloriesView.setText(df.format(adjustedDistance));
        return adjustedDistance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // AMap's MapView needs each lifecycle call forwarded to it.
        mapView.onResume();
        if (dialog != null) {
            dialog.show();
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        // Saves the session locally with the endTime from the last periodic update; the time is
        // not advanced here.
        if (isRecordValid(false)) {
            buildRecordJson(track.getLocations());
        }
    }

    @Override
    protected void onDestroy() {
        // If the track was not cleared by an upload, the session is saved locally with the current
        // time as its end before teardown.
        if (track != null) {
            endTime = System.currentTimeMillis();
            if (isRecordValid(false)) {
                buildRecordJson(track.getLocations());
            }
        }
        super.onDestroy();
        // Clearing the listener makes later location emissions return early in subscribeLocation.
        locationListener = null;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        mapView.onDestroy();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener AMap passes in here moves the my-location marker; subscribeLocation ignores
        // points until it is set.
        locationListener = listener;
    }

    @Override
    public void deactivate() {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; stopSport runs only when the user confirms in
        // the end-sport dialog.
        DialogUtils.createEndSportDialog(activity, new Runnable() {
            public void run() {
                stopSport();
            }
        }).show();
    }
}
