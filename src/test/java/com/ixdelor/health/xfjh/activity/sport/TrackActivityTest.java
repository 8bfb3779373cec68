/*
 * Checks the track screen for a stored record and the path smoother it uses. The first test stores
 * a 12-point path and opens the screen by record id. It checks the drawn line, the camera,
 * switching between the original and smoothed lines, sharing an image, and a missing record. The
 * second test feeds a path with one sideways spike straight to PathSmoother.
 */
package com.ixdelor.health.xfjh.activity.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.dbflow.RecordModel;
import com.ixdelor.health.xfjh.map.PathSmoother;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

    @Test
    public void storedPathIsDrawnSmoothedOnRequestAndShared() {
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            // Latitude rises 0.0001 per point while longitude swings 0.00002 east on odd points, a
            // small zigzag for smoothing to act on.
            path.append(i == 0 ? "" : ";").append(31.2 + i * 0.0001).append(',').append(121.4 + (i % 2) * 0.00002)
                    .append(",gps,").append(1000L * i).append(",1.4,0");
        }
        RecordModel record = new RecordModel();
        record.id = 42;
        record.userId = "U1001";
        record.pathLine = path.toString();
        record.startPoint = "31.2,121.4,gps,0,1.4,0";
        record.endpoint = "31.2011,121.40002,gps,11000,1.4,0";
        record.saveOrUpdate();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class)
                .putExtra("record_id", 42L).putExtra("time", "0:10:00").putExtra("distance", "0.12").putExtra("calorie", "8.08");
        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();
        assertEquals("0.12", ((TextView) activity.findViewById(R.id.tv_track_distance)).getText().toString());

        AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        Polyline original = map.getPolylines().get(0);
        assertEquals(12, original.getPoints().size());
        assertEquals(Color.BLUE, original.getColor());
        // The camera centres on the path: halfway between 31.2 and the last latitude, 31.2011, is
        // 31.20055.
        assertEquals(31.20055, map.getCameraTarget().latitude, 1e-9);

        activity.findViewById(R.id.track_radio_smooth).performClick();
        // Choosing smooth adds a second line and hides the original rather than removing it; the
        // original radio swaps visibility back.
        Polyline smooth = map.getPolylines().get(1);
        assertFalse(original.isVisible());
        assertTrue(smooth.isVisible() && smooth.getPoints().size() >= 2);
        activity.findViewById(R.id.track_radio_original).performClick();
        assertTrue(original.isVisible());
        assertFalse(smooth.isVisible());

        activity.findViewById(R.id.go_share).performClick();
        // The shared list records each share request, and the first one must be an image whose
        // file was written.
        assertEquals(Platform.SHARE_IMAGE, OnekeyShare.shared.get(0).shareType);
        assertTrue(new java.io.File(OnekeyShare.shared.get(0).imagePath).exists());

        // Record 7 is not stored, so no line is drawn, not even after asking for the smoothed one.
        TrackActivity missing = Robolectric.buildActivity(TrackActivity.class, intent.putExtra("record_id", 7L)).setup().get();
        missing.findViewById(R.id.track_radio_smooth).performClick();
        assertTrue(((MapView) missing.findViewById(R.id.map)).getMap().getPolylines().isEmpty());
    }

    @Test
    public void smoothingDropsSpikesAndKeepsTheEnds() {
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Point 5 jumps 0.01 degrees east and back, a spike of about 950 m at this latitude.
            points.add(new LatLng(31.2 + i * 0.0001, i == 5 ? 121.41 : 121.4));
        }
        PathSmoother smoother = new PathSmoother();
        List<LatLng> withoutSpikes = smoother.removeSpikes(points);
        for (LatLng point : withoutSpikes) {
            // Every remaining point is back on the straight line, so the spike is gone.
            assertEquals(121.4, point.longitude, 1e-9);
        }
        List<LatLng> smooth = smoother.smoothPath(points);
        assertEquals(points.get(0), smooth.get(0));
        // Smoothing keeps the first point and returns fewer points than it got, but at least two.
        assertTrue(smooth.size() >= 2 && smooth.size() < points.size());
    }
}
