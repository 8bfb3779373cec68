/*
 * Test helpers around a local HealthServer. A static block starts it once per JVM on port 0,
 * meaning any free port, unless xfjh.server is already set, and then sets that property to the
 * server's URL. Tests control the server through admin paths and log in through the app's own
 * ApiClient. They wait for background HTTP calls by polling OkHttp's dispatcher while advancing
 * the Robolectric main looper. rule() pairs reset before each test with settle after it.
 */
package com.ixdelor.health.xfjh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.Result;
import com.ixdelor.health.xfjh.bean.UserInfoBean;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.util.Md5Util;

import org.junit.rules.ExternalResource;

import stubserver.HealthServer;

/**
 * The backend stand-in for tests: started once per test JVM on a free loopback port, which the app
 * reads from the xfjh.server property; controlled over its /admin/ paths.
 */
public final class TestServer {

    static {
        // When the property is already set, no server is started and the helpers use that address.
        // UrlConstants reads the property only once, so it must be set before that class loads.
        if (System.getProperty("xfjh.server") == null) {
            try {
                System.setProperty("xfjh.server", HealthServer.start(0).url());
            } catch (Exception e) {
                // A start failure becomes an unchecked exception, which makes initialising
                // TestServer fail.
                throw new IllegalStateException(e);
            }
        }
    }

    private TestServer() {
    }

    public static String admin(String command) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("xfjh.server") + "admin/" + command).openConnection();
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
                // The \A delimiter makes next() return the whole body, and an empty body yields
                // "". An HTTP error status makes getInputStream throw, which surfaces as
                // IllegalStateException.
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the account call, as the login screen does, and returns the token. */
    public static String logIn(String account, String password) {
        JSONObject params = new JSONObject();
        params.put("OALoginName", account);
        params.put("imei", "test-imei");
        // The password is sent only as its MD5 hash.
        params.put("password", Md5Util.md5(password));
        try {
            Result<Meta, DateBean<UserInfoBean>> result = ApiClient.createService(ApiService.class)
                    .authNickname(ApiClient.buildRequest(params)).execute().body();
            HealthApplication.getInstance().userToken = result.data.getToken();
            HealthApplication.getInstance().saveUserInfo(result.data.getUserInfo());
            return result.data.getToken();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A rule that gives each test fresh server data and waits for its calls to end after it. */
    public static ExternalResource rule() {
        return new ExternalResource() {
            @Override
            protected void before() {
                reset();
            }

            @Override
            protected void after() {
                settle();
            }
        };
    }

    /** Fresh server data. */
    public static void reset() {
        admin("reset");
    }

    /** Waits until the app's HTTP calls have ended and their replies have run; call after each test. */
    public static void settle() {
        try {
            // okHttpClient is a private static field of ApiClient, reached by reflection. If that
            // field is renamed, this throws IllegalStateException.
            java.lang.reflect.Field field = ApiClient.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) field.get(null)).dispatcher();
            // Both counts must be zero, because queued calls have not started yet and checking
            // only running calls would miss them. idleUntil also runs the main-looper callbacks
            // that replies post.
            idleUntil(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays a list out tall enough for every row, until loading more adds no rows. */
    public static void showAllRows(android.support.v7.widget.RecyclerView list) {
        // Starting at -1 forces at least one pass.
        int count = -1;
        // Stops once a pass adds no items. Each layout may make the adapter request more rows, and
        // settle waits for that reply.
        while (count != list.getAdapter().getItemCount()) {
            count = list.getAdapter().getItemCount();
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
            // 20000 px tall, so every row is laid out at once.
            list.layout(0, 0, 480, 20000);
            shadowOf(Looper.getMainLooper()).idle();
            settle();
        }
    }

    /** A GPS fix at the place and time, stamped with the device clock's elapsed time. */
    public static android.location.Location gpsFix(double latitude, double longitude, long time) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(time);
        // Stamps the fix with the clock's current elapsed time, so it is as fresh as the moment it
        // is made.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** Hands the fix to Android's location service, as the GPS would, and runs what it triggers. */
    public static void feed(android.location.Location fix) {
        android.location.LocationManager manager = (android.location.LocationManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // simulateLocation delivers the fix to registered listeners, and idle then runs the
        // callbacks they posted to the main looper.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 10 ms of its clock at a time, until the condition holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                // Fails the test with an AssertionError once 10 s of wall time pass. The check
                // comes before each step, so a condition already true returns without stepping.
                assertTrue("condition not reached in time", System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                // The real sleep gives OkHttp's threads time to progress while looper time
                // advances.
                Thread.sleep(5);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A final idle runs whatever the last step left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
