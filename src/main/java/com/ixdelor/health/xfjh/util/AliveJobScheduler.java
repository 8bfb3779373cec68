/*
 * Keeps one application-wide scheduler that registers AliveJobService as a periodic job under a
 * fixed id and cancels it by that same id. Scheduling again with the id replaces the earlier job
 * instead of adding a second one.
 */
package com.ixdelor.health.xfjh.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.ixdelor.health.xfjh.map.wake.AliveJobService;

/**
 * Schedules the periodic AliveJobService check while a sport session runs, and cancels it.
 */
public class AliveJobScheduler {

    private static final int JOB_ID = 10086;
    /**
     * The period is fifteen minutes, which is 900000 ms.
     */
    private static final long PERIOD_MS = 15 * 60 * 1000L;
    private static AliveJobScheduler instance;

    private final Context context;

    private AliveJobScheduler(Context context) {
        // Keeping only the application context lets the singleton outlive whichever activity first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized AliveJobScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AliveJobScheduler(context);
        }
        return instance;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public void scheduleAliveJob() {
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, AliveJobService.class))
                .setPeriodic(PERIOD_MS)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .build();
        scheduler().schedule(job);
    }

    public void cancelAliveJob() {
        scheduler().cancel(JOB_ID);
    }
}
