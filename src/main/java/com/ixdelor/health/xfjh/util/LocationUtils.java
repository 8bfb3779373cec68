/*
 * Decides which location fixes join a track and measures the track. shouldFilterLocation checks
 * each new fix against the track's last kept fix. isOverSpeed tests one step.
 * calculateTotalDistance sums the steps with a speed cap. The string methods produce the
 * comma-separated and semicolon-separated text kept for a track, and drawPolyline and
 * setGpsSignalIcon update the map screen.
 */
package com.ixdelor.health.xfjh.util;

import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.map.track.TrackRecord;

import java.util.List;

/**
 * The track's rules: which fixes are kept, when a step is over the speed limit, the distance of a
 * track, and the location text that LocationCodec reads back.
 */
public class LocationUtils {

    /** Fixes less accurate than this (metres) are dropped. */
    private static final float MAX_ACCURACY_M = 100f;
    /** Moves shorter than this (metres) from the last kept fix are standing still. */
    private static final float MIN_MOVE_M = 2f;

    private static float distance(AMapLocation from, AMapLocation to) {
        // Gives the straight-line distance in metres between the two coordinates, as computed by
        // AMapUtils.
        return AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
    }

    /** Whether the fix is kept for the track: accurate enough, later than and away from the last one. */
    public static boolean shouldFilterLocation(AMapLocation location, TrackRecord track) {
        // true means keep the fix. A null fix, or one at exactly latitude 0 and longitude 0,
        // counts as having no position and is rejected.
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
            return false;
        }
        // A fix that carries no accuracy value passes this check.
        if (location.hasAccuracy() && location.getAccuracy() > MAX_ACCURACY_M) {
            return false;
        }
        AMapLocation last = track.getEndLocation();
        if (last == null) {
            // The first fix of a track is kept once it passes the checks above.
            return true;
        }
        // For example, with the last fix at time t, a new fix 1.5 m away at t+1000 ms is dropped
        // as standing still. A fix with an equal or earlier time is dropped too.
        return location.getTime() > last.getTime() && distance(last, location) >= MIN_MOVE_M;
    }

    /** Whether moving from one fix to the next was faster than maxSpeed (m/s). */
    public static boolean isOverSpeed(AMapLocation from, AMapLocation to, float maxSpeed) {
        long millis = to.getTime() - from.getTime();
        // A zero or negative time gap gives no speed, so such a step is never reported as over
        // speed.
        if (millis <= 0) {
            return false;
        }
        // For example, 30 m in 2000 ms is 15 m/s, which exceeds a maxSpeed of 10.
        return distance(from, to) / (millis / 1000f) > maxSpeed;
    }

    /** Metres along the fixes; a step faster than maxSpeed (m/s) counts only maxSpeed times its time. */
    public static int calculateTotalDistance(List<AMapLocation> locations, float maxSpeed) {
        double total = 0;
        for (int i = 1; i < locations.size(); i++) {
            AMapLocation from = locations.get(i - 1);
            AMapLocation to = locations.get(i);
            double step = distance(from, to);
            // A negative gap counts as 0 seconds, which caps that step at 0 m.
            double seconds = Math.max(0, to.getTime() - from.getTime()) / 1000.0;
            // For example, with maxSpeed 5, a 100 m jump in 10 s adds min(100, 50) = 50 m, so a
            // position jump cannot inflate the total.
            total += Math.min(step, maxSpeed * seconds);
        }
        // The cast truncates, so 123.9 m becomes 123. Fewer than two fixes give 0.
        return (int) total;
    }

    /** lat,lng,provider,time,speed,bearing */
    public static String locationToString(AMapLocation location) {
        // Numbers use Java's default text form, so a reader splits on commas and parses each of
        // the six fields in this order.
        return location.getLatitude() + "," + location.getLongitude() + "," + location.getProvider() + ","
                + location.getTime() + "," + location.getSpeed() + "," + location.getBearing();
    }

    /** The fixes as locationToString texts joined by ";". */
    public static String toLocationString(List<AMapLocation> locations) {
        StringBuilder text = new StringBuilder();
        for (AMapLocation location : locations) {
            if (text.length() > 0) {
                text.append(';');
            }
            text.append(locationToString(location));
        }
        return text.toString();
    }

    /** Draws the track anew: the map's old line goes, the options' points are drawn. */
    public static void drawPolyline(PolylineOptions options, Polyline polyline, AMap map) {
        if (polyline != null) {
            polyline.setVisible(false);
        }
        // clear removes the map's other drawn overlays as well as the track, so anything else
        // drawn on the map must be added again after this call.
        map.clear(true);
        map.addPolyline(options);
    }

    public static void setGpsSignalIcon(ImageView icon, int gpsAccuracyStatus) {
        // Only GPS_ACCURACY_GOOD shows the strong icon. Every other status, unknown included,
        // shows the weak one.
        icon.setImageResource(gpsAccuracyStatus == AMapLocation.GPS_ACCURACY_GOOD ? R.drawable.gps_strong : R.drawable.gps_weak);
    }
}
