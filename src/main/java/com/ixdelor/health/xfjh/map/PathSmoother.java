/*
 * Smooths a recorded track through four passes chained by smoothPath. removeSpikes drops points
 * after jumps over 60 m and after zero-length steps. filterNearPoints keeps points lying near the
 * line from the last kept point to the next one. kalmanSmooth then pulls each point toward the
 * previous smoothed one, and keepDeviatingPoints keeps only points that stray from that line. The
 * filter's error state lives in instance fields that are reset at the start of each kalmanSmooth
 * run and updated point by point, so one instance should smooth one path at a time.
 */
package com.ixdelor.health.xfjh.map;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹平滑
 */

public class PathSmoother {

    private int smoothLevel = 3;
    /**
     * Metres: in the final pass, a middle point must lie farther than this from the line through
     * its neighbours to be kept.
     */
    private float smoothThreshold = 0.3f;
    /**
     * Metres: in the near-point pass, a middle point must lie closer than this to the line through
     * its neighbours to be kept.
     */
    private float avoidThreshold = 10.0f;

    /**
     * Filter working state. Only rLng/rLat and lastLngEstimate/lastLatEstimate carry over between
     * calls; the other fields are recomputed on every call. Both offsets stay 0 in this class and
     * add nothing.
     */
    private double preLng = 0;
    private double preLat = 0;
    private double kgLng = 0;
    private double kgLat = 0;
    private double rLng;
    private double lastLngEstimate;
    private double pLng;
    private double rLat;
    private double lastLatEstimate;
    private double pLat;
    private double gainOffset = 0.0;
    private double varianceOffset = 0.0;

    public void setSmoothLevel(int smoothLevel) {
        this.smoothLevel = smoothLevel;
    }

    /**
     * 平滑
     */
    public List<LatLng> smoothPath(List<LatLng> originList) {

        List<LatLng> pathoptimizeList = removeSpikes(originList);

        List<LatLng> pathnearList = filterNearPoints(pathoptimizeList);

        // If fewer than three points reach this step, the result is an empty list, and the final
        // pass passes that empty list through.
        List<LatLng> kalmanList = kalmanSmooth(pathnearList, smoothLevel);

        List<LatLng> peuckerList = keepDeviatingPoints(kalmanList, smoothThreshold);

        return peuckerList;
    }

    /**
     * 过滤点
     */
    public List<LatLng> filterNearPoints(List<LatLng> originPoints) {
        return keepNearPoints(originPoints, avoidThreshold);
    }

    private List<LatLng> kalmanSmooth(List<LatLng> originPoints, int smoothLevel) {
        List<LatLng> smoothPoints = new ArrayList<LatLng>();
        if (originPoints == null || originPoints.size() <= 2) {
            return smoothPoints;
        }
        // 重置
        resetMinMax();
        // The first point is kept raw. Each later point is filtered against the previous smoothed
        // point, so corrections build up along the track.
        LatLng firstLatLng = originPoints.get(0);
        smoothPoints.add(firstLatLng);
        for (int i = 1; i < originPoints.size(); i++) {
            LatLng nextLatLng = originPoints.get(i);
            LatLng smoothLatLng = kalmanIterate(firstLatLng, nextLatLng, smoothLevel);
            if (smoothLatLng != null) {
                smoothPoints.add(smoothLatLng);
                firstLatLng = smoothLatLng;
            }
        }
        return smoothPoints;
    }


    /**
     * 卡尔曼方程迭代点
     */
    private LatLng kalmanIterate(LatLng firstLatLng, LatLng nextLatLng, int smoothLevel) {
        LatLng smoothLatLng = null;
        // Zero noise values mean the state was never set, as on a fresh instance, so the defaults
        // are loaded first.
        if (rLng == 0 || rLat == 0) {
            resetMinMax();
        }
        if (firstLatLng == null || nextLatLng == null) {
            return smoothLatLng;
        }
        if (smoothLevel < 1) {
            smoothLevel = 1;
        } else if (smoothLevel > 5) {
            smoothLevel = 5;
        }
        // Each pass moves from the previous point by the gain fraction toward the latest estimate.
        // At a gain near 0.755, three passes leave the point about 0.43 of the way from the
        // previous point to the raw one, so higher levels follow the raw track less closely.
        for (int i = 0; i < smoothLevel; i++) {
            smoothLatLng = kalmanFilter(firstLatLng.longitude,
                    nextLatLng.longitude,
                    firstLatLng.latitude,
                    nextLatLng.latitude);
            nextLatLng = smoothLatLng;
        }
        return smoothLatLng;
    }

    private void resetMinMax() {
        // With these starting values, p is about 0.00115 and the gain about 0.755. The next
        // lastLngEstimate works out to almost the same 0.00057, so the gain stays near 0.755 on
        // every step.
        rLng = 0.001;
        rLat = 0.001;
        lastLngEstimate = 0.0005698402909980532;
        lastLatEstimate = 0.0005698402909980532;
    }

    /**
     * 卡尔曼方程
     */
    private LatLng kalmanFilter(double iLng,
                                double mLng,
                                double iLat,
                                double mLat) {
        // For Longitude
        preLng = iLng;
        kgLng = mLng;

        double kalmanGain;
        double lngEstimate;
        pLng = Math.sqrt(rLng * rLng + lastLngEstimate * lastLngEstimate) + varianceOffset;
        kalmanGain = Math.sqrt(pLng * pLng / (pLng * pLng + rLng * rLng)) + gainOffset;
        lngEstimate = kalmanGain * (kgLng - preLng) + preLng;
        lastLngEstimate = Math.sqrt((1 - kalmanGain) * pLng * pLng);

        // For Latitude
        preLat = iLat;
        kgLat = mLat;
        pLat = Math.sqrt(rLat * rLat + lastLatEstimate * lastLatEstimate) + varianceOffset;
        kalmanGain = Math.sqrt(pLat * pLat / (pLat * pLat + rLat * rLat)) + gainOffset;
        double latEstimate = kalmanGain * (kgLat - preLat) + preLat;
        lastLatEstimate = Math.sqrt((1 - kalmanGain) * pLat * pLat);
        // LatLng takes latitude first, so latEstimate leads.
        return new LatLng(latEstimate, lngEstimate);
    }

    /**
     * 保留偏离较大的点
     */

    private List<LatLng> keepDeviatingPoints(List<LatLng> originPoints, float threshold) {
        // 保留下来的点
        List<LatLng> pointsToKeep = new ArrayList<LatLng>();
        if (originPoints == null) {
            return null;
        }
        if (originPoints.size() <= 2) {
            return originPoints;
        }
        // The first point is kept because nothing has been kept yet, and the last point is always
        // kept. Each middle point is measured against the segment from the last kept point to the
        // next original point.
        for (int i = 0; i < originPoints.size(); i++) {
            LatLng lastPoint = lastPoint(pointsToKeep);
            LatLng currentPoint = originPoints.get(i);
            if (lastPoint == null
                    || i == originPoints.size() - 1) {
                pointsToKeep.add(currentPoint);
            } else {
                // 如果与线段AB的距离大于阈值，则保留此点
                LatLng nextPoint = originPoints.get(i + 1);
                double distance = perpendicularDistance(currentPoint,
                        lastPoint,
                        nextPoint);
                if (distance > threshold) {
                    pointsToKeep.add(currentPoint);
                }
            }
        }
        return pointsToKeep;
    }

    private static LatLng lastPoint(List<LatLng> pointsToKeep) {
        if (pointsToKeep == null || pointsToKeep.size() == 0) {
            return null;
        }
        return pointsToKeep.get(pointsToKeep.size() - 1);
    }

    /**
     * 点到线段的距离
     */
    private static double perpendicularDistance(LatLng currentPoint, LatLng beginPoint,
                                                LatLng endPoint) {
        double currentLng = currentPoint.longitude;
        double currentLat = currentPoint.latitude;
        double beginLng = beginPoint.longitude;
        double beginLat = beginPoint.latitude;
        double endLng = endPoint.longitude;
        double endLat = endPoint.latitude;
        double lngA = currentLng - beginLng;
        double latA = currentLat - beginLat;
        double lngB = endLng - beginLng;
        double latB = endLat - beginLat;
        // This is where the point projects onto the segment, in raw degree coordinates. For
        // example, a point offset (1, 1) from begin on a segment of (2, 0) gives theta 0.5, a foot
        // halfway along.
        double theta = (lngA * lngB + latA * latB) / (lngB * lngB + latB * latB);
        double pLng, pLat;
        // A zero-length segment makes theta 0/0, which is NaN and fails both comparisons, so the
        // equality test is what sends it to the begin point.
        if (theta < 0 || (beginLng == endLng && beginLat == endLat)) {
            pLng = beginLng;
            pLat = beginLat;
        } else if (theta > 1) {
            pLng = endLng;
            pLat = endLat;
        } else {
            pLng = beginLng + theta * lngB;
            pLat = beginLat + theta * latB;
        }
        // Only the foot point comes from the degree-space projection; the returned distance is
        // AMap's line distance in metres.
        return AMapUtils.calculateLineDistance(currentPoint, new LatLng(pLat, pLng));
    }

    /**
     * 过滤临近点
     */
    private List<LatLng> keepNearPoints(List<LatLng> originPoints, float threshold) {
        // 过滤后的平滑点
        List<LatLng> pointsToKeep = new ArrayList<LatLng>();
        if (originPoints == null) {
            return null;
        }
        if (originPoints.size() <= 2) {
            return originPoints;
        }
        // Same walk as keepDeviatingPoints, except that a middle point is kept only when it lies
        // under the threshold from that segment, so points far off the line are dropped.
        for (int i = 0; i < originPoints.size(); i++) {
            LatLng lastPoint = lastPoint(pointsToKeep);
            LatLng currentPoint = originPoints.get(i);
            if (lastPoint == null
                    || i == originPoints.size() - 1) {
                pointsToKeep.add(currentPoint);
            } else {
                // 如果与线段AB的距离小于阈值，则保留此点
                LatLng nextPoint = originPoints.get(i + 1);
                double distance = perpendicularDistance(currentPoint,
                        lastPoint,
                        nextPoint);
                if (distance < threshold) {
                    pointsToKeep.add(currentPoint);
                }
            }
        }
        return pointsToKeep;
    }

    /**
     * 过滤点优化
     */
    public List<LatLng> removeSpikes(List<LatLng> points) {
        if (points.size() < 3) {
            return points;
        }
        List<LatLng> optimizeList = new ArrayList<LatLng>();
        // Point i is compared with its successor. A jump over 60 m drops point i. If the successor
        // is then within 60 m of the point after it, the successor is skipped as well, and the
        // last kept point is repeated once at least two points are kept. A zero-length step
        // repeats the last kept point instead of adding the duplicate; any other step keeps point
        // i.
        for (int i = 0; i < points.size() - 2; i++) {

            float dis01 = MapUtils.totalDistance(points.subList(i, i + 2));
            if (dis01 > 60) {
                float dis12 = MapUtils.totalDistance(
                        points.subList(i + 1, i + 3));

                if (dis12 < 60) {
                    if (optimizeList.size() > 1) {
                        optimizeList.add(optimizeList.get(optimizeList.size() - 1));
                    }
                    i++;
                }
            } else {
                if (dis01 == 0) {

                    if (optimizeList.size() > 1) {
                        optimizeList.add(optimizeList.get(optimizeList.size() - 1));
                    }
                } else {
                    optimizeList.add(points.get(i));
                }
            }
        }

        return optimizeList;
    }
}
