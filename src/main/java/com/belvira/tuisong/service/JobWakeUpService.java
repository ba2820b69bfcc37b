/*
 * A periodic job that restarts KeepLifeService whenever it is missing from the running-services
 * list. onStartCommand schedules the job under id 1 every fifteen minutes. Each onStartJob checks
 * the list by class name and starts the service if it is absent, in the foreground on API 26 and
 * later.
 */
package com.belvira.tuisong.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvira.debug.LogFile;

import java.util.List;

@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class JobWakeUpService extends JobService {
    /**
     * Scheduling again with the same id replaces the earlier job rather than adding a second one.
     */
    private int JobWakeUpId = 1;

    /**
     * Scans at most 100 running services and matches the fully qualified class name exactly. An
     * empty list gives false.
     */
    private boolean serviceAlive(String ServiceName) {
        boolean blIsServiceRun = false;
        List<ActivityManager.RunningServiceInfo> mListServiceInfo = null;

        ActivityManager mActivityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mListServiceInfo = mActivityMgr.getRunningServices(100);
        if (mListServiceInfo.size() <= 0) {
            return blIsServiceRun;
        }
        for (int i = 0; i < mListServiceInfo.size(); i++) {
            String sServiceName = mListServiceInfo.get(i).service.getClassName().toString();
            if (sServiceName.equals(ServiceName)) {
                blIsServiceRun = true;
                break;
            }
        }
        return blIsServiceRun;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobInfo.Builder builder = new JobInfo.Builder(JobWakeUpId, new ComponentName(this, JobWakeUpService.class));
        // 15 * 60 * 1000 = 900000 ms between runs.
        builder.setPeriodic(15 * 60 * 1000);//15分钟
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // The check compares against the full name, "com.belvira.tuisong.service.KeepLifeService",
        // as returned by getName.
        boolean isRun = serviceAlive(KeepLifeService.class.getName());
        LogFile.tologfile2("--定时轮寻-" + isRun);
        if (!isRun) {
            Intent bootintent = new Intent(this, KeepLifeService.class);
            bootintent.addFlags(67141632);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(bootintent);
            } else {
                startService(bootintent);
            }
        }
        // False tells the scheduler the work is already done, so jobFinished is not needed
        // here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells the scheduler not to retry a run that was stopped early. The
        // periodic schedule itself stays in place.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
