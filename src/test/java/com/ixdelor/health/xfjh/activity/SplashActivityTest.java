/*
 * Covers how the splash screen routes: on the first start to the guide, on later starts to login
 * or, with a stored login, to the home web page, plus the update offer from the server and the
 * offline case. State that carries between starts lives in the stored OwnBean, which tests edit
 * through UserInfoStore before they start the splash. The server's advertised version is set
 * through its admin endpoint. Helpers start a fully set-up SplashActivity, pop the next started
 * intent, and wait for the update offer, which appears as an AlertDialog.
 */
package com.ixdelor.health.xfjh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.bean.OwnBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final ExternalResource server = TestServer.rule();

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Waits until the latest dialog is a showing AlertDialog and returns it, so the test can press
     * its positive or negative button.
     */
    private static AlertDialog offeredUpdate() {
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartShowsTheGuideWhoseSkipLeadsToLogin() {
        // A fresh store has isFirstLogin set, so the splash must go to the guide and clear the
        // flag.
        SplashActivity splash = start();
        TestServer.idleUntil(splash::isFinishing);
        Intent guide = next();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(UserInfoStore.loadOwnBean().isFirstLogin);

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(View.GONE, activity.findViewById(R.id.enter).getVisibility());
        // The enter view is hidden until the pager reaches index 2, the third page.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enter).getVisibility());
        // Skipping leads to login even though the enter view is visible.
        activity.findViewById(R.id.overlook).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void laterStartWithoutLoginGoesToLoginAfterASecond() {
        OwnBean own = UserInfoStore.loadOwnBean();
        own.isFirstLogin = false;
        UserInfoStore.saveOwnBean(own);
        SplashActivity splash = start();
        // The splash waits on the looper clock, so each poll moves that clock forward 200 ms;
        // without it the splash would never reach its one-second jump.
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return splash.isFinishing();
        });
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void storedLoginGoesStraightHome() {
        OwnBean own = UserInfoStore.loadOwnBean();
        own.isFirstLogin = false;
        own.isLogin = true;
        // A stored login with user id U1001 makes the splash fetch a token and open the home page.
        // The URL carries that token and version 1.0.0.
        own.userId = "U1001";
        UserInfoStore.saveOwnBean(own);
        SplashActivity splash = start();
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return splash.isFinishing();
        });
        Intent home = next();
        assertEquals(WebActivity.class.getName(), home.getComponent().getClassName());
        String token = HealthApplication.getInstance().userToken;
        assertFalse(token.isEmpty());
        assertTrue(home.getStringExtra("url").contains("#/Home?token=" + token + "&version=1.0.0"));
    }

    @Test
    public void newerVersionDownloadsThePackageAndOpensTheInstaller() {
        // The server advertises 1.1.0, newer than the installed 1.0.0, so an update is offered.
        // Storage permissions are granted so the download can start after the positive click.
        TestServer.admin("latestVersion?version=1.1.0");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = start();
        offeredUpdate().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(splash::isFinishing);

        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is saved as the file xfjh in external storage, and its size must equal the
        // 64 KiB the test server sends.
        assertEquals(64 * 1024, new File(Environment.getExternalStorageDirectory(), "xfjh").length());
    }

    @Test
    public void declinedUpdateGoesOnButDeclinedForcedUpdateClosesTheApp() {
        TestServer.admin("latestVersion?version=1.1.0");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = start();
        // Declining an optional update carries on with normal routing, which leads to the guide on
        // a first start.
        offeredUpdate().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServer.idleUntil(splash::isFinishing);
        assertEquals(GuideActivity.class.getName(), next().getComponent().getClassName());

        // A minVersion of 2.0.0, above the installed version, makes the update forced. Declining
        // then finishes the splash without starting any activity.
        TestServer.admin("latestVersion?version=2.0.0&minVersion=2.0.0");
        SplashActivity forced = start();
        offeredUpdate().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServer.idleUntil(forced::isFinishing);
        assertNull(next());
    }

    @Test
    public void refusedStorageForAnOfferedUpdateGoesOn() {
        TestServer.admin("latestVersion?version=1.1.0");
        SplashActivity splash = start();
        // Without granted storage the splash asks for permission first. The test waits for that
        // request, then answers with request code 400 and -1, which is PERMISSION_DENIED.
        TestServer.idleUntil(() -> shadowOf(splash).getLastRequestedPermission() != null);
        splash.onRequestPermissionsResult(400, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        TestServer.idleUntil(splash::isFinishing);
        assertEquals(GuideActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void offlineWithoutLoginShowsRetryAndOfflineWithLoginGoesHome() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity splash = start();
        // Offline and not logged in, the error view shows. Its retry click, while still offline,
        // keeps the splash open.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.dis_view).getVisibility());
        splash.findViewById(R.id.no_network).performClick();
        assertFalse(splash.isFinishing());

        OwnBean own = UserInfoStore.loadOwnBean();
        own.isLogin = true;
        UserInfoStore.saveOwnBean(own);
        // Offline but logged in, the splash finishes already during setup and goes home, with no
        // idling needed.
        SplashActivity loggedIn = start();
        assertTrue(loggedIn.isFinishing());
        assertEquals(WebActivity.class.getName(), next().getComponent().getClassName());
    }
}
