/*
 * Keeps the app working in the background. Each start command puts the service in the foreground
 * under notification 1001 and takes a fresh partial wake lock, so the CPU keeps running with the
 * screen off. onCreate registers a screen-on receiver that only logs. onDestroy undoes the work in
 * turn: foreground state, then wake lock, then the receiver. Binding returns a LocalBinder with no
 * members of its own.
 */
package com.ixdelor.health.xfjh.map.wake;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.util.LogReporter;

public class LocationBackgroundService extends Service {

    private PowerManager.WakeLock wakeLock;

    /**
     * ACTION_SCREEN_ON is delivered only to receivers registered in code, so this receiver is
     * registered in onCreate rather than in the manifest.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 屏幕被点亮
            LogReporter.report("---service", "onReceive: screen on");
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // 注册广播接收者来接收屏幕点亮的通知。
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int api = Build.VERSION.SDK_INT;

        showForegroundNotification();
        acquireWakeLock();
        // START_STICKY makes the system restart the service after killing it and call
        // onStartCommand again, possibly with a null intent; the intent is not read here.
        return Service.START_STICKY;
    }

    // 申请保持CPU运行的唤醒锁
    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // A further start command replaces the lock, so the one it held is let go first.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"Sporting");
            // 60 * 60 * 2 * 1000L is 7,200,000 ms. The timeout frees the lock by itself if
            // onDestroy never runs.
            wakeLock.acquire(60 * 60 * 2 * 1000L /*2 hours*/);
        }
    }

    @Override
    public void onDestroy() {
        if (notification != null) {
            stopForeground(true);
        }
        // A lock whose two hours have passed is no longer held and must not be released again.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // 最后才unregisterReceiver
        if (screenReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is guarded to let onDestroy finish.
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    private final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {
    }

    private NotificationManager notificationManager = null;
    /**
     * Guards channel creation to once per service instance. The channel id is the package name,
     * the same id that SelfLocationService and PlayerMusicService use for their channels.
     */
    boolean channelCreated = false;
    Notification notification;

    /**
     * On Android O and later a notification must name a channel, so the channel exists before the
     * builder is made; older versions use the builder with no channel. The call also moves the
     * service into the foreground under id 1001.
     */
    public void showForegroundNotification () {
        Notification.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            }
            String CHANNEL_ID = getPackageName();
            if (!channelCreated) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "BackgroundLocation",
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
                channelCreated = true;
            }

            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }

        builder.setSmallIcon(R.mipmap.sport_nortify_icon)
        .setContentTitle(getString(R.string.app_name))
        .setContentText(getString(R.string.health_running_background))
        .setWhen(System.currentTimeMillis());
        this.startForeground(1001, builder.build());
    }

}
