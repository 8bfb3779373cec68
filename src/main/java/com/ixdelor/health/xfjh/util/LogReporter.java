/*
 * Writes a tagged message to Android's debug log. String.valueOf turns a null message into the
 * text "null".
 */
package com.ixdelor.health.xfjh.util;

import android.util.Log;

/**
 * Debug log of the app's request and screen traces.
 */
public class LogReporter {

    private LogReporter() {
    }

    public static void report(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
