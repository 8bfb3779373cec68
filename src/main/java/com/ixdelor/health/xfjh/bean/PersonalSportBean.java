/*
 * Holds one uploaded sport record as the server sends it. Every field stays as text, so callers
 * parse the times, distance and calorie themselves.
 */
package com.ixdelor.health.xfjh.bean;

/**
 * One uploaded sport record of the history list; times are yyyyMMddHHmmss.
 */
public class PersonalSportBean {
    private String startTime;
    private String endTime;
    private String distance;
    private String calorie;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getCalorie() {
        return calorie;
    }
}
