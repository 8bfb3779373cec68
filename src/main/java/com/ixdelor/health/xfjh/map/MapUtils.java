/*
 * Helpers for the track screens: formatting elapsed time, converting milliseconds to seconds,
 * summing path length from consecutive AMap line distances, scaling distances, and checking or
 * prompting for GPS. Every member is static except promptEnableGps, which must be called on an
 * instance.
 */
package com.ixdelor.health.xfjh.map;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixdelor.health.xfjh.R;

import java.util.List;

public class MapUtils {
    /**
     * 格式化计时钟表
     */
    public static String formatElapsed(long elapsedTime) {
        // The input is already in seconds, as produced by elapsedSeconds, not in milliseconds.
        int elapsedSeconds = (int) elapsedTime;
        return formatSeconds(elapsedSeconds);
    }

    private static String formatSeconds(int timeInSeconds) {
        String strElapsed;
        if (timeInSeconds <= 0) {
            strElapsed = "0:00:00";
        } else if (timeInSeconds < 60 * 60) {//如果总秒数在1小时内，显示*:mm:ss
            // Example: 125 seconds gives minutes 2 and seconds 5, shown as "0:02:05".
            int minutes = timeInSeconds / 60;
            int seconds = timeInSeconds % 60;
            strElapsed = "0:" + MapUtils.twoNumber(minutes)
                    + ":" + MapUtils.twoNumber(seconds);
        } else if (timeInSeconds >= 99 * 60 * 60 + 59 * 60 + 59) {//如果总秒数不小于99小时59分59秒，显示“99:59:59”
            strElapsed = "99:59:59";
        } else {//如果总秒数大于1小时，小于99小时59分59秒，显示“**:mm:ss”
            // Example: 3725 seconds gives hours 1, remainder 125, minutes 2 and seconds 5, shown
            // as "01:02:05".
            int hours = timeInSeconds / 3600;
            int remainder = timeInSeconds - hours * 3600;
            int minutes = remainder / 60;
            int seconds = remainder - minutes * 60;
            strElapsed = MapUtils.twoNumber(hours) + ":"
                    + MapUtils.twoNumber(minutes)
                    + ":" + MapUtils.twoNumber(seconds);
        }
        return strElapsed;
    }

    /**
     * 不足10显示09~00形式
     */
    private static String twoNumber(int num) {
        String str = "";
        // Only 0–9 get a leading zero; hours never exceed 99 here because of the cap in
        // formatSeconds.
        if (num >= 0 && num < 10) {
            str = "0" + Integer.toString(num);
        } else {
            str += num;
        }
        return str;
    }

    /**
     * 提示打开GPS
     */
    public void promptEnableGps(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.tips_of_open_gps));
        builder.setPositiveButton(activity.getString(R.string.sure),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.dismiss();
                        final Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 10 is the value the activity receives in onActivityResult
                        // when the user returns from the location settings screen.
                        activity.startActivityForResult(intent, 10);
                    }
                });
        builder.setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager is treated as GPS being off.
        boolean gps = locationManager != null &&
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    /**
     * 计时单位化
     */
    public static int elapsedSeconds(long end, long start) {
        // Both times are in milliseconds, and integer division drops partial seconds; for example,
        // end 5999 and start 1000 give 4.
        return (int) ((end - start) / 1000);
    }

    /**
     * 计算出总路程
     */
    public static float totalDistance(List<LatLng> path) {
        float total = 0f;
        if (path == null || path.size() == 0) {
            return total;
        }
        // Adds the distance of each consecutive pair, so n points give n−1 segments and a single
        // point gives 0.
        for (int i = 0; i < path.size() - 1; i++) {
            total += AMapUtils.calculateLineDistance(path.get(i), path.get(i + 1));
        }
        return total;
    }

    /**
     * 距离换算，保留两位小数
     */
    public static float adjustDistance(float distance) {
        // Scales by a fixed factor, then truncates toward zero at two decimals: 1.0 becomes
        // 67.340004, then 6734 hundredths, then 67.34.
        float adjust = distance * 67.340004f;
        return (int) (adjust * 100) / 100f;
    }

    public static float ratio(int i, int max) {
        // Float division: a max of 0 returns an infinite value or NaN rather than throwing.
        return (float) i / max;
    }
}
