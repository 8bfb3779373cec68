/*
 * Drives the sport home screen under Robolectric against the test server. Each test logs in,
 * grants location permissions and uploads one 1.25 km, 30-minute walk, so the screen has a known
 * mileage to load. Tests then open the activity and let the looper run until server replies are
 * handled. They check what the screen shows, which activity it starts, and how it reacts to
 * results, GPS state and a sync of unsent local rows. Launched activities are read back from the
 * application shadow one intent at a time, so each check consumes the intent it inspects.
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
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.activity.WebActivity;
import com.ixdelor.health.xfjh.dbflow.RecordModel;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.util.PrefsHelper;
import com.ixdelor.health.xfjh.util.UrlConstants;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HealthActivity activity;

    @Rule
    public final ExternalResource server = TestServer.rule();

    @Before
    public void setUp() throws Exception {
        // Pins the system clock to the wall clock, so times the screen computes line up with the
        // record times sent to the server.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TestServer.logIn("zhangsan", "123456");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        JSONObject record = new JSONObject();
        record.put("type", "0");
        record.put("distance", "1.25");
        record.put("startTime", "20261201080000");
        record.put("endTime", "20261201083000");
        // The call is executed synchronously, so the record is stored before any test opens the
        // screen.
        ApiClient.createService(ApiService.class).addPersonalSport(ApiClient.buildRequest(record)).execute();
    }

    private void open() {
        // setup() runs create, start and resume, so the screen has already asked the server for
        // its totals when this returns.
        activity = Robolectric.buildActivity(HealthActivity.class).setup().get();
    }

    private TextView total() {
        return activity.findViewById(R.id.tv_health_total);
    }

    private void fix() {
        TestServer.feed(TestServer.gpsFix(31.2, 121.4, System.currentTimeMillis()));
    }

    private Intent next() {
        // Pops the next started intent; a second call returns the following one, not the same one
        // again.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTotalAndStartsASportAfterAFix() {
        open();
        // Runs pending work until the server replies have been handled; without it the total would
        // still be empty.
        TestServer.settle();
        assertEquals(activity.getString(R.string.sum_mileage) + "1.25km", total().getText().toString());
        // Besides the total, loading the screen is expected to leave this speed limit cached in
        // preferences.
        assertEquals("7.0", new PrefsHelper().getString("WALK_SPEED_FASTEST"));
        assertEquals(View.GONE, activity.findViewById(R.id.health_start).getVisibility());
        // The start button stays hidden until a first GPS fix arrives; the fix shows it and hides
        // the locate button.
        fix();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.health_start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_location).getVisibility());
        activity.findViewById(R.id.rb_health_bicycle).performClick();
        activity.findViewById(R.id.health_start).performClick();
        Intent sport = next();
        assertEquals(SelfSportingActivity.class.getName(), sport.getComponent().getClassName());
        // The default here is true, so the assertion passes only if the bicycle choice put false
        // in the intent explicitly.
        assertFalse(sport.getBooleanExtra("isWalking", true));

        // Feeds back the result a sport session gives when it was not valid; the screen must show
        // that message in a dialog.
        shadowOf(activity).receiveResult(sport, Activity.RESULT_OK,
                new Intent().putExtra("msg", activity.getString(R.string.health_sport_invalid)));
        AlertDialog invalid = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.health_sport_invalid),
                ((TextView) invalid.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutGpsTheUserIsAskedToTurnItOn() {
        // With the GPS provider off, a fix alone must not reveal the start button.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        fix();
        assertEquals(View.GONE, activity.findViewById(R.id.health_start).getVisibility());
        // performClick still reaches the listener of a hidden view, which lets the test see the
        // prompt asking to turn GPS on.
        activity.findViewById(R.id.health_start).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tips_of_open_gps),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unsentRecordsSyncOnceAndThenThereIsNothingToSync() {
        for (long id = 1; id <= 2; id++) {
            RecordModel record = new RecordModel();
            record.id = id;
            record.userId = "U1001";
            // "0" marks a row that has not been sent yet; the sync button sends every such row.
            record.update = "0";
            record.isWalking = "0";
            record.distance = "0.5";
            // The id is spliced into the times so the two rows do not overlap.
            record.startTime = "2026120" + id + "090000";
            record.endTime = "2026120" + id + "093000";
            record.saveOrUpdate();
        }
        open();
        // The total ends in "km" only once the server reply has been shown, so this waits for the
        // first load.
        TestServer.idleUntil(() -> total().getText().toString().endsWith("km"));
        activity.findViewById(R.id.health_synchronous).performClick();
        TestServer.idleUntil(() -> activity.getString(R.string.health_update_success).equals(ShadowToast.getTextOfLatestToast()));
        // After a successful sync, no row may still carry the unsent mark.
        assertEquals(0, SQLite.select().from(RecordModel.class).where(com.ixdelor.health.xfjh.dbflow.RecordModelAdapter.UPDATE.is("0")).queryList().size());
        // A second sync finds no unsent rows and only reports that there is nothing to send.
        activity.findViewById(R.id.health_synchronous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.health_empty_update_list), ShadowToast.getTextOfLatestToast());

        open();
        TestServer.idleUntil(() -> total().getText().toString().endsWith("km"));
        // A fresh screen loads the server total again: 1.25 from setUp plus 0.5 for each of the
        // two synced rows gives 2.25.
        assertEquals(activity.getString(R.string.sum_mileage) + "2.25km", total().getText().toString());
    }

    @Test
    public void linksOpenScoresHistoryMedalAndRanking() {
        open();
        activity.findViewById(R.id.health_integral).performClick();
        assertEquals(ScoreDetailActivity.class.getName(), next().getComponent().getClassName());
        activity.findViewById(R.id.radio_sport).performClick();
        assertEquals(SportsHistoryActivity.class.getName(), next().getComponent().getClassName());
        activity.findViewById(R.id.radio_medal).performClick();
        Intent medal = next();
        assertEquals(WebActivity.class.getName(), medal.getComponent().getClassName());
        // The medal link opens the web screen on the first medal type page, built from the home
        // URL.
        assertEquals(UrlConstants.HOME_URL + UrlConstants.honorMedalType0Url, medal.getStringExtra("url"));
        activity.findViewById(R.id.radio_ranking).performClick();
        assertTrue(next().getStringExtra("url").endsWith(UrlConstants.rankListRoute));
    }
}
