/*
 * Starts the keep-alive services under Robolectric and checks what each one does. The music
 * service must loop its clip and ask to be started again when destroyed. The job service must open
 * the sport screen only when the app's process is missing. The two location services must survive
 * being destroyed after more than two hours of simulated time.
 */
package com.ixdelor.health.xfjh.map.wake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ixdelor.health.xfjh.activity.sport.SelfSportingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WakeServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void silentClipLoopsAndTheServiceComesBackWhenDestroyed() throws Exception {
        // The host has no media decoder: the clip is described to the player instead.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ServiceController<PlayerMusicService> service = Robolectric.buildService(PlayerMusicService.class).create().startCommand(0, 1);
        // The player is a private field, so it is read by reflection, and renaming the field
        // breaks this test.
        java.lang.reflect.Field field = PlayerMusicService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        android.media.MediaPlayer player = (android.media.MediaPlayer) field.get(service.get());
        // Playback can begin after an asynchronous prepare, so the loop waits up to about a
        // second, 100 tries of 10 ms each.
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying() && player.isLooping());
        service.destroy();
        // Destroying the service must start PlayerMusicService again.
        assertEquals(PlayerMusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aliveCheckOpensNothingWhileTheAppRunsAndTheSportScreenOtherwise() {
        AliveJobService job = Robolectric.buildService(AliveJobService.class).create().get();
        job.onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        // The first run still sees the app's own process, so it starts no activity.
        assertTrue(AliveJobService.isRunning());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the process list emptied, the app no longer counts as running, so the next job run
        // opens SelfSportingActivity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        job.onStartJob(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SelfSportingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationServicesStopAfterTheirTwoHourWakeLockLapsed() {
        ServiceController<SelfLocationService> sport = Robolectric.buildService(SelfLocationService.class).create().startCommand(0, 1);
        ServiceController<LocationBackgroundService> background = Robolectric.buildService(LocationBackgroundService.class).create().startCommand(0, 1);
        // Moves the main looper past two hours so that the services' timed work runs before they
        // are destroyed. The test passes as long as destroy does not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2).plusMinutes(1));
        sport.destroy();
        background.destroy();
    }
}
