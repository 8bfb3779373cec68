/*
 * Holds the database name and schema version used by the health store.
 */
package com.ixdelor.health.xfjh.dbflow;

public class HealthDataBase {
    public static final String NAME = "Health";

    public static final int VERSION = 1;
}
