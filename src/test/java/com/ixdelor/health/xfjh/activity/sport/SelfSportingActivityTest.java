/*
 * Runs walking sessions on the sport tracking screen, with step events from an added step-counter
 * sensor and GPS fixes fed through the test server. The looper clock moves two seconds per fix.
 * setUp adds the sensor, opens the screen with isWalking set and starts the location service;
 * tests then send step totals and walks and press end. Results are read from the map's polylines,
 * the local record table, toasts and the result handed back to the caller. The latitude and
 * fix-time fields carry over between walk calls, so several walks form one continuous northward
 * track.
 */
package com.ixdelor.health.xfjh.activity.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.dbflow.RecordModel;
import com.ixdelor.health.xfjh.map.LocationCodec;
import com.ixdelor.health.xfjh.map.wake.PlayerMusicService;
import com.ixdelor.health.xfjh.map.wake.SelfLocationService;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfSportingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private org.robolectric.android.controller.ActivityController<SelfSportingActivity> controller;
    private SelfSportingActivity activity;
    private ServiceController<SelfLocationService> service;
    private Sensor stepCounter;
    /**
     * Timestamp of the last fix fed, in milliseconds; each fix adds 2000 to it.
     */
    private long fixTime = 1_700_000_000_000L;
    /**
     * Latitude of the next fix; walk moves it north after each fix.
     */
    private double latitude = 31.2;

    @Rule
    public final ExternalResource server = TestServer.rule();

    @Before
    public void setUp() {
        // Sport screens read System.currentTimeMillis(), which follows the looper clock here.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TestServer.logIn("zhangsan", "123456");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no step counter by default; the screen registers with this one, and
        // steps() sends events from it.
        stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(stepCounter);
        Intent intent = new Intent(app, SelfSportingActivity.class).putExtra("isWalking", true);
        controller = Robolectric.buildActivity(SelfSportingActivity.class, intent).setup();
        activity = controller.get();
        // Flags 0 and start id 1 start the location service as the system would.
        service = Robolectric.buildService(SelfLocationService.class).create().startCommand(0, 1);
    }

    private void steps(int total) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A step counter reports a running total, so the screen works from the difference between
        // events: totals of 1000 then 1130 make 130 steps.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(stepCounter).setValues(new float[]{total}).build());
    }

    /** Walks north on from where the last walk stopped, in fixes 2 s apart, metres per fix. */
    private void walk(int fixes, double metresPerFix) {
        for (int i = 0; i < fixes; i++) {
            // Lets two seconds of looper time pass before each fix, so timers and time-based
            // checks in the screen see a real pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            fixTime += 2000;
            // The fix takes the latitude before it is advanced, so a walk starts exactly where the
            // previous one ended.
            Location fix = TestServer.gpsFix(latitude, 121.4, fixTime);
            // 111195 m is the length of one degree of latitude, so the step in degrees equals
            // metresPerFix on the ground.
            latitude += metresPerFix / 111195.0;
            fix.setAccuracy(5f);
            // Speed matches the distance covered in the two seconds between fixes.
            fix.setSpeed((float) (metresPerFix / 2));
            TestServer.feed(fix);
        }
    }

    private void end() {
        activity.findViewById(R.id.sport_end).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<RecordModel> records() {
        return SQLite.select().from(RecordModel.class).where().queryList();
    }

    @Test
    public void walkIsTrackedSavedLocallyUploadedAndMarkedSynced() {
        // The screen starts the music service as its first service when it opens.
        assertEquals(PlayerMusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        steps(1000);
        walk(36, 2.8);
        steps(1130);
        // 36 fixes make 35 gaps of 2.8 m, 98 m in all, shown as 0.09 km.
        assertEquals("0.09", ((TextView) activity.findViewById(R.id.sport_distance)).getText().toString());
        assertEquals(1, shadowOfMap().getPolylines().size());
        assertEquals(36, shadowOfMap().getPolylines().get(0).getPoints().size());
        end();
        // Upload of the finished record runs through the test server, so this waits until the
        // screen has finished.
        TestServer.idleUntil(activity::isFinishing);
        RecordModel record = records().get(0);
        // "1" marks the local row as sent once the upload has succeeded.
        assertEquals("1", record.update);
        assertEquals("130", record.step);
        assertEquals("0.09", record.distance);
        assertEquals(36, LocationCodec.parseLocations(record.pathLine).size());
        assertEquals(activity.getString(R.string.health_update_success), ShadowToast.getTextOfLatestToast());
    }

    private com.amap.api.maps.AMap shadowOfMap() {
        // Despite its name, this returns the screen's live map, whose drawn polylines the tests
        // read.
        return ((com.amap.api.maps.MapView) activity.findViewById(R.id.sport_map)).getMap();
    }

    @Test
    public void sessionUnderFiveSecondsEndsWithItsMessage() {
        // Ending right after opening is under five seconds, so nothing is stored.
        end();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.health_distance_lim), ShadowToast.getTextOfLatestToast());
        assertEquals(0, records().size());
        controller.destroy();
        // Destroying the screen must unregister its step listener.
        assertFalse(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).hasListener(activity));
    }

    @Test
    public void walkWithoutStepsGivesTheInvalidSportMessageToTheCaller() {
        // 72 seconds of walking without any step event is rejected as invalid.
        walk(36, 2.8);
        end();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.health_sport_invalid), shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void periodicSaveRewritesOneLocalRecordAndTrackDropsStillFixes() {
        steps(1);
        walk(20, 2.8);
        steps(100);
        walk(11, 2.8);
        // After 62 seconds of looper time, exactly one local record has been written.
        assertEquals(1, records().size());
        String firstSave = records().get(0).endTime;
        int points = shadowOfMap().getPolylines().get(0).getPoints().size();
        // The first still fix lands 2.8 m on, because latitude was advanced after the previous
        // fix. The second repeats the same spot and is not drawn, so the line grows by one.
        walk(1, 0);
        walk(1, 0);
        assertEquals(points + 1, shadowOfMap().getPolylines().get(0).getPoints().size());
        walk(30, 2.8);
        // The later save rewrites the same row instead of adding one; it has a later end time and
        // is still unsent.
        assertEquals(1, records().size());
        assertTrue(records().get(0).endTime.compareTo(firstSave) > 0);
        assertEquals("0", records().get(0).update);
    }
}
