/*
 * Holds one score entry. The score is already an int, while the remark and record time stay as the
 * server's text.
 */
package com.ixdelor.health.xfjh.bean;

/**
 * One score entry: what it was for, when, and how many points.
 */
public class ScoreBean {
    private String remark;
    private String recordTime;
    private int score;

    public String getRemark() {
        return remark;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public int getScore() {
        return score;
    }
}
