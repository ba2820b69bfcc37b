/*
 * Queues intents for background handling through androidx JobIntentService under one fixed job id.
 */
package com.belvira.tuisong.tools;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

public class MyJobIntentService extends JobIntentService {
    /**
     * JobIntentService requires every enqueue for this class to use this same id.
     */
    static final int JOB_ID=1000;//设置一个job的id

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MyJobIntentService.class,JOB_ID,work);
    }


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
    }
}
