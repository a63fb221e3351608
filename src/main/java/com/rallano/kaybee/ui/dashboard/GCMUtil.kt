package com.rallano.kaybee.ui.dashboard

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Schedules and cancels the periodic upload of stored locations, UploadLocationJobService.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class GCMUtil private constructor() {

    // The job runs about every 15 minutes, the shortest period JobScheduler allows, with a network.
    fun startService(context: Context) {
        val job = JobInfo.Builder(UPLOAD_JOB_ID, ComponentName(context, UploadLocationJobService::class.java))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPeriodic(15 * 60 * 1000L)
            .build()
        scheduler(context).schedule(job)
    }

    fun cancel(context: Context) = scheduler(context).cancel(UPLOAD_JOB_ID)

    private fun scheduler(context: Context) = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    companion object {
        private const val UPLOAD_JOB_ID = 1
        private val instance = GCMUtil()

        fun getInstance(): GCMUtil? = instance
    }
}
