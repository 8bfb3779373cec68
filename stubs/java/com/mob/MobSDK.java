/*
 * Stand-in for ShareSDK/MobSDK (not served by any registry; a sharing service is not rebuilt): the SDK's start-up call.
 */
package com.mob;

import android.content.Context;

/**
 * init does nothing here, unlike MobSDK, which sets up the SDK for the app.
 */
public final class MobSDK {

    /** Nothing to start: the share kit stand-in needs no account or connection. */
    public static void init(Context appContext) {
    }
}
