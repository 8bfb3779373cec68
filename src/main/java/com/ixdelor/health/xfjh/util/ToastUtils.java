/*
 * Posts toasts to the main looper from any thread. It uses the application context, so no activity
 * is needed.
 */
package com.ixdelor.health.xfjh.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdelor.health.xfjh.HealthApplication;

/**
 * Short toasts from any thread; they are shown on the main thread.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String message) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A toast must be created on a thread with a looper, which is why this work is
                // posted instead of run on the caller's thread.
                Toast.makeText(HealthApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
