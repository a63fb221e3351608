/*
 * Uploads stored locations as a JobScheduler job. onStartJob reads the auth key and user id, then
 * hands the work to a worker thread. The thread posts each row in id order with a blocking execute
 * call. It deletes a row only when the body's common status is 200.
 */
package com.rallano.kaybee.ui.dashboard

import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log
import com.rallano.kaybee.network.ApiInterface
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.preferences.USER_AUTH_KEY
import com.rallano.kaybee.preferences.USER_ID
import java.io.IOException

private const val TAG = "UploadLocationJob"

/**
 * The job that GCMUtil schedules: sends each stored location to the backend off the main thread
 * and removes those the server accepted.
 */
class UploadLocationJobService : JobService() {

    /**
     * Returning true tells JobScheduler that the work goes on after this method returns, until
     * jobFinished is called.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        val store = application as MyApplication
        val authKey = Preferences.getString(this, USER_AUTH_KEY).toString()
        val userId = Preferences.getString(this, USER_ID).toString()
        Thread {
            try {
                val apiService = ApiInterface.create()
                for (location in store.getAllLocation()) {
                    val response = apiService.track("eTrackLocalDemo", authKey, userId, location.lat, location.long, location.area, location.address).execute()
                    if (response.body()?.common?.status == 200) {
                        store.deleteLocation(location.id)
                    }
                }
            } catch (e: IOException) {
                // An IOException ends the loop. Rows already accepted stay deleted, and the rest
                // wait for the next run.
                Log.e(TAG, e.toString())
            }
            // Passing false ends this run without asking for a retry.
            jobFinished(params, false)
        }.start()
        return true
    }

    /**
     * True asks JobScheduler to reschedule if the system stops the job early.
     */
    override fun onStopJob(params: JobParameters?): Boolean = true
}
