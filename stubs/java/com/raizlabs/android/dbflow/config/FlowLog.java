/*
 * Stand-in for DBFlow's FlowLog: writes to Android's log.
 */
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public final class FlowLog {

    public enum Level {
        E
    }

    private FlowLog() {
    }

    public static void logError(Throwable throwable) {
        log(Level.E, throwable);
    }

    public static void log(Level level, Throwable throwable) {
        // Ignores the level and always logs at error, unlike DBFlow's FlowLog.
        Log.e("DBFlow", String.valueOf(throwable.getMessage()), throwable);
    }
}
