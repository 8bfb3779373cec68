/*
 * Holds one recorded track: an ordered list of AMapLocation fixes added one at a time, separate
 * start and end fixes, a label, and distance and duration kept as text. The class implements
 * Serializable, so a whole record can be written out through Java serialization.
 */
package com.ixdelor.health.xfjh.map.track;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一段轨迹数据
 */
public class TrackRecord implements Serializable {
    private String label; //轨迹标签
    private List<AMapLocation> locations = new ArrayList<AMapLocation>();
    private String distance;
    private String duration;
    private AMapLocation startLocation, endLocation;
    private int sampleCount = 0;

    public void setStartLocation(AMapLocation pts) {
       this.startLocation = pts;
    }

    public AMapLocation getEndLocation() {
        return this.endLocation;
    }

    public void setEndLocation(AMapLocation pts) {
        this.endLocation = pts;
    }

    /**
     * Returns the live list itself, not a copy, so anything a caller adds or removes changes this
     * record.
     */
    public List<AMapLocation> getLocations() {
        return locations;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void addLocation(AMapLocation pts) {
        locations.add(pts);
    }

    @Override
    public String toString() {
        // Labels distance in metres and duration in seconds; for example, 3 fixes with distance
        // "120" and duration "45" give recordSize:3, distance:120m, duration:45s.
        String string = "";
        string += "recordSize:" + this.getLocations().size() + ", ";
        string += "distance:" + this.getDistance() + "m, ";
        string += "duration:" + this.getDuration() + "s";
        return string;
    }
}
