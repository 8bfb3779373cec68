/*
 * Holds one sport setting as a type name and a value. Both are kept as text, so callers convert
 * the value themselves.
 */
package com.ixdelor.health.xfjh.bean;

/**
 * One sport setting: its type (for example WALK_SPEED_FASTEST) and its value.
 */
public class SportParam {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
