/*
 * Broadcast receiver that checks each incoming intent for the "LOCATION_CLOCK" action.
 */
package com.ixdelor.health.xfjh.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("LOCATION_CLOCK")) {
        }
    }
}
