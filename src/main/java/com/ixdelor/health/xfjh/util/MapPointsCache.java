/*
 * Holds static, process-wide state shared by every caller. The lock on points guards the list, and
 * the subject is serialized so that onNext calls from several threads are delivered one at a time.
 */
package com.ixdelor.health.xfjh.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.ixdelor.health.xfjh.bean.MapPointsBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The points of the running sport session: SelfLocationService adds each fix, and subscribers of
 * the subject get the track so far with the new fix.
 */
public class MapPointsCache {

    /**
     * A PublishSubject passes on only later events. A subscriber that joins mid-session sees
     * nothing until the next fix, and that fix then carries the whole track.
     */
    private static final Subject<MapPointsBean> pointsSubject = PublishSubject.<MapPointsBean>create().toSerialized();
    private static final List<LatLng> points = new ArrayList<>();

    public static Subject<MapPointsBean> getPointsSubject() {
        return pointsSubject;
    }

    public static void addPoint(LatLng latLng, AMapLocation location) {
        List<LatLng> snapshot;
        synchronized (points) {
            points.add(latLng);
            // Each event gets its own copy of the list. Subscribers therefore never see it change,
            // and reset does not empty a track that was already delivered.
            snapshot = new ArrayList<>(points);
        }
        pointsSubject.onNext(new MapPointsBean.Builder().latLngs(snapshot).aMapLocation(location).build());
    }

    /** Forgets the points of the last session. */
    public static void reset() {
        synchronized (points) {
            points.clear();
        }
    }
}
