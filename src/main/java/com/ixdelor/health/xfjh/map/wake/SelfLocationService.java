/*
 * Collects location fixes in the background into MapPointsCache. onCreate puts the service in the
 * foreground under notification 1001. Each start command then takes a fresh two-hour partial wake
 * lock and calls activate, which creates and starts one AMapLocationClient with this service as
 * its listener. onLocationChanged passes each fix with error code 0 to MapPointsCache. onDestroy
 * releases the lock, leaves the foreground and calls deactivate, which stops the client and resets
 * the cache.
 */
package com.ixdelor.health.xfjh.map.wake;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.util.LocationHelper;
import com.ixdelor.health.xfjh.util.MapPointsCache;

public class SelfLocationService extends Service implements AMapLocationListener, LocationSource {

    private PowerManager.WakeLock wakeLock;

    public SelfLocationService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        showForegroundNotification();
    }

    public void showForegroundNotification () {
        Notification.Builder builder = null;
        notification = null;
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
        // Kept in a field so that onDestroy can tell the service reached the foreground and call
        // stopForeground.
        notification = builder.build();
        this.startForeground(1001, notification);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        acquireWakeLock();
        // The LocationSource listener argument is not used; activate is called with null only to
        // start the client.
        activate(null);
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
            // 60 * 60 * 2 * 1000L is 7,200,000 ms. Past that the lock lapses on its own, even
            // while the service keeps running.
            wakeLock.acquire(60 * 60 * 2 * 1000L /*2 hours*/);
        }
    }

    @Override
    public void onDestroy() {
        // A lock whose two hours have passed is no longer held and must not be released again.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (notification != null) {
            // Passing true also removes notification 1001 from the status bar.
            stopForeground(true);
        }
        super.onDestroy();
        deactivate();
    }

    private final IBinder binder = new LocalBinder();
    public class LocalBinder extends Binder {
    }

    private NotificationManager notificationManager = null;
    boolean channelCreated = false;
    Notification notification;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null fixes and fixes with a nonzero error code are dropped. Only a successful fix
        // reaches MapPointsCache, as a LatLng together with the full fix.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                MapPointsCache.addPoint(latLng, aMapLocation);
            }
        }
    }

    // 定位
    private AMapLocationClient locationClient;

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The null check makes repeated start commands reuse the running client instead of
        // starting a second one.
        if (locationClient == null) {
            locationClient = LocationHelper.createClient(this, false, this);
            locationClient.startLocation();
        }
    }


    @Override
    public void deactivate() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the field lets a later activate build a new client. MapPointsCache is reset each
        // time location is stopped.
        locationClient = null;
        MapPointsCache.reset();
    }
}
