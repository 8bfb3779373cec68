/*
 * Keeps a MediaPlayer looping the raw resource R.raw.silent for as long as the service lives. On
 * Android O and later, onCreate also puts the service in the foreground under notification 100 on
 * a high-importance channel. Each start command begins playback on a new thread and returns
 * START_STICKY. onDestroy stops and releases the player, cancels notification 100, and then starts
 * the service again, so a new instance runs onCreate and builds a new player.
 */
package com.ixdelor.health.xfjh.map.wake;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixdelor.health.xfjh.R;

public class PlayerMusicService extends Service {

    private MediaPlayer mediaPlayer;

    public PlayerMusicService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        mediaPlayer.setLooping(true); // 循环播放

        String CHANNEL_ID = getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "PlayerMusicService", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
            Notification notification = builder.build();
            startForeground(100, notification);
        }


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Calling start on a player that is already playing keeps it in the started state,
                // so repeated start commands leave a single loop running.
                startPlayback();
            }
        }).start();
        return Service.START_STICKY;
    }

    private void startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // After release this player cannot be used again; the next one is made only in
            // onCreate of the restarted instance.
            mediaPlayer.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(100);
        }

        Intent intent = new Intent(getApplicationContext(), PlayerMusicService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a service launched through startForegroundService must call
            // startForeground soon after, which the new instance does in onCreate.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
