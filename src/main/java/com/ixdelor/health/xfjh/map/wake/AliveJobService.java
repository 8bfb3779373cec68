/*
 * Runs as a scheduled job. onStartJob hands the JobParameters to a Handler bound to the thread
 * that created the service, and that Handler checks whether the app's process is still running. If
 * it is, the Handler only logs; if not, it launches SelfSportingActivity in a new task. In both
 * cases it then ends the job with no reschedule. A static reference, set in onStartJob and cleared
 * in onDestroy, answers isRunning.
 */
package com.ixdelor.health.xfjh.map.wake;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.ixdelor.health.xfjh.activity.sport.SelfSportingActivity;
import com.ixdelor.health.xfjh.util.LogReporter;
import com.ixdelor.health.xfjh.util.ProcessUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {

    /**
     * Set when a job starts and cleared when that service is destroyed.
     */
    private static volatile Service runningService = null;

    public static boolean isRunning() {
        return runningService != null;
    }


    /**
     * Message what 1 carries the JobParameters in obj, and jobFinished needs them to close exactly
     * this job.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (ProcessUtils.isProcessRunning(getApplicationContext(), "com.ixdelor.health.xfjh")) {
                LogReporter.report("--alive", "APP活着的");
            } else {
                // 后台跑的 没有活着
                // 在这个服务里边 启动 新的活动
                Intent intent = new Intent(getApplicationContext(), SelfSportingActivity.class);
                // A service context has no task of its own, so starting an activity from it
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });


    @Override
    public boolean onStartJob(JobParameters params) {
        runningService = this;
        Message message = Message.obtain(handler, 1, params);
        handler.sendMessage(message);
        // Returning true tells the scheduler that the work goes on after this method returns; the
        // job stays open until the handler calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Drops the pending message so the check does not run after the system stops the job;
        // returning false asks for no retry.
        handler.removeMessages(1);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        runningService = null;
    }


}
