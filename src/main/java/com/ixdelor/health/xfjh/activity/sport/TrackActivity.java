/*
 * Shows one stored sport record on an AMap map. onCreate fills the time, distance and calorie
 * labels from intent extras, loads the RecordModel whose ID is record_id, and draws its path as a
 * blue line with the camera fitted to it. The radio group switches between that line and a yellow
 * smoothed one, which PathSmoother builds from the same trackPoints the first time it is chosen.
 * The share button captures the map into screenshotView and hands it to DialogUtils.
 */
package com.ixdelor.health.xfjh.activity.sport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.dbflow.RecordModel;
import com.ixdelor.health.xfjh.dbflow.RecordModelAdapter;
import com.ixdelor.health.xfjh.map.LocationCodec;
import com.ixdelor.health.xfjh.map.PathSmoother;
import com.ixdelor.health.xfjh.util.DialogUtils;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:记录轨迹
 */
public class TrackActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener, AMap.OnMapLoadedListener {
    private ImageView screenshotView;//截屏图片

    private MapView mapView;
    private AMap aMap;

    /**
     * Stays null when no record or no usable path was found; feeds both the camera bounds and the
     * smoothed line.
     */
    private List<LatLng> trackPoints;
    /**
     * Non-null only after loadRecord drew a path, which onCheckedChanged treats as the sign that a
     * record exists.
     */
    private Polyline originalPolyline;
    /**
     * Built the first time the smooth option is chosen, then only shown or hidden.
     */
    private Polyline smoothPolyline;
    private PathSmoother trackSmoother;
    /**
     * Stays 0 when no record_id extra is passed, and 0 is then used as-is in the query.
     */
    private long recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.activity_track)
                .setTitleText(getString(R.string.sport_track));
        screenshotView = findViewById(R.id.image);
        findViewById(R.id.go_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture arrives in a callback, so the bitmap is shown and shared from there
                // rather than right after this call.
                aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                        screenshotView.setImageBitmap(bitmap);
                        DialogUtils.shareScreenshotView(activity, screenshotView);
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int i) {

                    }
                });
            }
        });
        // initViews must run first: it finds mapView and calls its onCreate, which initMap needs
        // before getMap.
        initViews(savedInstanceState);
        //加载地图
        initMap();

        Intent intent = getIntent();
        if (intent != null) {
            recordId = intent.getLongExtra("record_id", 0L);
        }
        // 创建轨迹平滑纠偏类
        trackSmoother = new PathSmoother();
        // Set before any smoothing, so drawSmoothTrack uses this level.
        trackSmoother.setSmoothLevel(4);

        // Runs last because it draws on aMap and needs recordId.
        loadRecord();
    }

    private void initViews(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        RadioGroup trackRadioGroup = findViewById(R.id.track_radio_group);
        trackRadioGroup.setOnCheckedChangeListener(this);
        TextView timeTextView = findViewById(R.id.tv_track_time);
        TextView distanceTextView = findViewById(R.id.tv_track_distance);
        TextView CaloriesTextView = findViewById(R.id.tv_track_calories);
        // A missing extra gives null, which the TextView shows as empty text.
        Intent intent = getIntent();
        String time = intent.getStringExtra("time");
        String distance = intent.getStringExtra("distance");
        String calories = intent.getStringExtra("calorie");
        timeTextView.setText(time);
        distanceTextView.setText(distance);
        CaloriesTextView.setText(calories);
    }

    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
        }
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Spikes are removed before smoothing, so smoothPath works on the cleaned list.
     */
    private void drawSmoothTrack(List<LatLng> originalTrace) {
        List<LatLng> points = trackSmoother.removeSpikes(originalTrace);
        List<LatLng> smoothTrace = trackSmoother.smoothPath(points);
        // add polyline
        smoothPolyline = aMap.addPolyline(new PolylineOptions().
                addAll(smoothTrace).color(Color.parseColor("#FFC125")));
    }

    /**
     * Grows a box covering every recorded point; with trackPoints null the builder is built empty.
     */
    private LatLngBounds buildBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (trackPoints == null) {
            return builder.build();
        }
        for (int i = 0; i < trackPoints.size(); i++) {
            builder.include(trackPoints.get(i));
        }
        return builder.build();
    }

    private void loadRecord() {//加载记录点
        // querySingle yields null when no row matches, and then nothing is drawn.
        RecordModel record = SQLite.select()
                .from(RecordModel.class)
                .where(new Operator[]{RecordModelAdapter.ID.is(Long.valueOf(recordId))})
                .querySingle();
        if (record != null) {
            ArrayList<AMapLocation> list = LocationCodec.parseLocations(record.pathLine);
            AMapLocation start = LocationCodec.parseLocation(record.startPoint);
            AMapLocation end = LocationCodec.parseLocation(record.endpoint);
            // Start and end only gate drawing: if any of the three fields fails to parse,
            // trackPoints stays null.
            if (list != null && start != null && end != null) {//地图加载
                trackPoints = LocationCodec.toLatLngs(list);
                drawOriginalTrack(trackPoints);//轨迹线加载
            }
        }
    }

    private void drawOriginalTrack(List<LatLng> polyline) {
        originalPolyline = aMap.addPolyline(new PolylineOptions().color(Color.BLUE).addAll(polyline));
        try {
            // Any exception from building the bounds or moving the camera is printed, and the
            // camera stays where it was.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(buildBounds(), 50));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both lines are toggled, never removed, so switching back and forth reuses the same
     * polylines. Without a drawn record there is nothing to toggle.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.track_radio_original:
                if (originalPolyline != null) {
                    originalPolyline.setVisible(true);
                    smoothPolyline.setVisible(false);
                }
                break;
            case R.id.track_radio_smooth:
                if (originalPolyline == null) {
                    break;
                }
                if (smoothPolyline != null) {
                    smoothPolyline.setVisible(true);
                } else {
                    // Later choices of the smooth option just show the stored polyline.
                    drawSmoothTrack(trackPoints);
                }
                originalPolyline.setVisible(false);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is passed on to mapView so the map resumes, pauses, saves state and
        // is destroyed along with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with mapView.onCreate(savedInstanceState) in initViews.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
