/*
 * Runs UploadLocationJobService directly after a real login. Rows the backend accepts are sent in
 * id order with their fields and removed. A row refused because of a bad auth key stays stored and
 * is not recorded by the backend.
 */
package com.rallano.kaybee

import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.preferences.USER_AUTH_KEY
import com.rallano.kaybee.ui.dashboard.UploadLocationJobService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class UploadLocationJobServiceTest : AppTest() {

    private fun runJob() {
        val job = Robolectric.buildService(UploadLocationJobService::class.java).create().get()
        // Params are null because the job is started by hand. The work runs on its own thread, so
        // the test waits for jobFinished.
        job.onStartJob(null)
        waitFor { shadowOf(job).isJobFinished }
    }

    @Test
    fun jobSendsStoredLocationsAndRemovesThoseAccepted() {
        // The login stores the auth key and user id "101" that the job reads.
        loggedIn()
        app.addLocation(12.9, 77.6, "Indiranagar", "1 First Road", 1_000)
        app.addLocation(13.0, 77.7, "", "", 2_000)
        runJob()
        // Both rows were accepted, so the store is empty.
        assertEquals(0, app.getTotalLocationSize())
        // The backend receives the rows in insertion order.
        assertEquals(listOf("12.9", "13.0"), backend.tracks.map { it["lat"] })
        assertEquals("Indiranagar", backend.tracks[0]["area"])
        assertEquals("101", backend.tracks[1]["user_id"])
    }

    @Test
    fun locationsRefusedByTheServerStay() {
        loggedIn()
        // The server refuses the unknown key, so no status 200 comes back and the row is kept.
        Preferences.putString(app, USER_AUTH_KEY, "expired")
        app.addLocation(12.9, 77.6, "", "", 1_000)
        runJob()
        assertEquals(1, app.getTotalLocationSize())
        assertEquals(0, backend.tracks.size)
    }
}
