/*
 * Tests the main screen after a real login against the test Backend. It covers the profile request
 * that sets the day's check-in state and the update dialog driven by the server's Android block.
 * It also covers check-in and check-out, logout and a rejected session, and the location
 * permission request. The bottom tabs, the location store and the upload job are tested too.
 * Screens are usually opened with the intent that login started, and the test waits for the
 * profile's "Responsestring" log before asserting. Tracking is judged by the last service intent,
 * and dialogs by ShadowDialog's latest one.
 */
package com.rallano.kaybee

import android.Manifest
import android.app.job.JobScheduler
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rallano.kaybee.background_service.MyService
import com.rallano.kaybee.preferences.IS_CHECK_IN
import com.rallano.kaybee.preferences.IS_CHECK_OUT
import com.rallano.kaybee.preferences.IS_LOGIN
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.preferences.USER_AUTH_KEY
import com.rallano.kaybee.ui.dashboard.DashboardFragment
import com.rallano.kaybee.ui.dashboard.GCMUtil
import com.rallano.kaybee.ui.dashboard.LeaveFragment
import com.rallano.kaybee.ui.dashboard.MainActivity
import com.rallano.kaybee.ui.dashboard.ReportFragment
import com.rallano.kaybee.ui.dashboard.TakePictureFragment
import com.rallano.kaybee.ui.dashboard.UploadLocationJobService
import com.rallano.kaybee.ui.login.LoginActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    /** Opens the main screen with the intent login started and waits for its profile. */
    private fun open(intent: Intent = loggedIn()): ActivityController<MainActivity> =
        answered("Responsestring") { Robolectric.buildActivity(MainActivity::class.java, intent).setup() }

    /**
     * These getters look the view up on each access, so they work for whichever MainActivity they
     * are called on.
     */
    private val MainActivity.checkIn get() = findViewById<View>(R.id.buttonCheckIn)
    private val MainActivity.checkOut get() = findViewById<View>(R.id.buttonDayCheckOut)

    /**
     * Only the last started service intent is checked, so a start followed by a stop reads as
     * stop.
     */
    private fun assertTrackingTold(action: String) {
        val intent = shadowOf(app).allStartedServices.last()
        assertEquals(MyService::class.java.name, intent.component?.className)
        assertEquals(action, intent.action)
    }

    /**
     * Presses the positive button of the latest AlertDialog. It then idles the main looper so that
     * work queued by the click runs before the caller asserts.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Logout and a rejected auth key must end the same way. Tracking is stopped, IS_LOGIN is
     * cleared, the auth key is removed, the login screen opens and main finishes.
     */
    private fun assertSessionEnded(main: MainActivity) {
        assertTrackingTold("test.action.stop")
        assertFalse(Preferences.getBoolean(app, IS_LOGIN))
        assertNull(Preferences.getString(app, USER_AUTH_KEY))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun profileSetsTheDayFromTheServer() {
        // Login happens before the check-in record exists. Only the profile request made when the
        // screen opens can therefore report the check-in.
        val intent = loggedIn()
        backend.day("101").checkIn = mapOf()
        val checkedIn = open(intent).get()
        assertTrue(Preferences.getBoolean(app, IS_CHECK_IN))
        // Checked in but not out: Check In is disabled and Check Out is enabled.
        assertFalse(checkedIn.checkIn.isEnabled)
        assertTrue(checkedIn.checkOut.isEnabled)
        assertTrackingTold("test.action.start")
        // With the backend's default version, no update dialog appears.
        assertNull(ShadowDialog.getLatestDialog())

        // Adding a check-out to the same day and reopening with the same intent must disable both
        // buttons.
        backend.day("101").checkOut = mapOf()
        val done = open(intent).get()
        assertTrue(Preferences.getBoolean(app, IS_CHECK_OUT))
        assertFalse(done.checkIn.isEnabled)
        assertFalse(done.checkOut.isEnabled)
    }

    @Test
    fun failedProfileUsesTheCachedDay() {
        val intent = loggedIn()
        // The cached flag is set after login and the backend is stopped. The profile request then
        // fails, and the screen has only the stored day to go on.
        Preferences.putBoolean(app, IS_CHECK_IN, true)
        backend.stop()
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The test waits for the button state, since no answer log is awaited here.
        waitFor { !main.checkIn.isEnabled }
        assertTrue(main.checkOut.isEnabled)
        assertTrackingTold("test.action.start")
    }

    @Test
    fun newerVersionOffersTheUpdate() {
        // Version "2" is reported as newer than the installed app, which brings up the non-forced
        // dialog.
        backend.android.addProperty("version", "2")
        val main = open().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Skip only closes the dialog and leaves the main screen running.
        dialog.findViewById<View>(R.id.skipButton).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)

        // The dialog is reopened directly with false, so each remaining button is pressed on a
        // fresh dialog.
        main.showUpdateAppDialog(main, false)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.updateButton).performClick()
        val store = shadowOf(main).nextStartedActivity
        // Update opens an ACTION_VIEW intent for the app's store page, built from the package
        // name.
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.rallano.kaybee", store.dataString)

        main.showUpdateAppDialog(main, false)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.laterButton).performClick()
        // Later closes the main screen.
        assertTrue(main.isFinishing)
    }

    @Test
    fun forcedUpdateLeavesOnlyUpdate() {
        backend.android.addProperty("version", "2")
        // With force_update set, Update must be the only way out.
        backend.android.addProperty("force_update", true)
        open()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.skipButton).visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.laterButton).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.updateButton).visibility)
        // The forced dialog also cannot be cancelled with Back or an outside touch.
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun checkInTellsTheServerAndStartsTracking() {
        val main = open().get()
        answered("Response CheckIn ") { main.checkIn.performClick() }
        // No location fix is simulated, yet the check-in is still sent, with lat "0.0".
        assertEquals("0.0", backend.day("101").checkIn?.get("lat"))
        assertTrue(Preferences.getBoolean(app, IS_CHECK_IN))
        assertTrackingTold("test.action.start")
        assertFalse(main.checkIn.isEnabled)
    }

    @Test
    fun checkOutIsConfirmedAndOfferedOnlyAfterCheckIn() {
        val main = open().get()
        // performClick runs the listener even on a disabled view. This click therefore checks that
        // the handler itself refuses before check-in by showing no dialog.
        main.checkOut.performClick()
        assertNull(ShadowDialog.getLatestDialog())

        answered("Response CheckIn ") { main.checkIn.performClick() }
        main.checkOut.performClick()
        // Check-out is only sent after the confirmation dialog is accepted.
        answered("Response CheckOut ") { confirm() }
        assertNotNull(backend.day("101").checkOut)
        assertTrue(Preferences.getBoolean(app, IS_CHECK_OUT))
        assertTrackingTold("test.action.stop")
        assertFalse(main.checkOut.isEnabled)

        // The button is disabled, but performClick still reaches the handler, which answers with
        // this toast once both steps are done.
        main.checkIn.performClick()
        assertEquals("You have Checked In and checked out for the day", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutStopsTrackingAndClearsTheSession() {
        val main = open().get()
        // Logout goes through the options menu and then asks for confirmation.
        shadowOf(main).clickMenuItem(R.id.action_logout)
        confirm()
        assertSessionEnded(main)
    }

    @Test
    fun unknownAuthKeyEndsTheSession() {
        val intent = loggedIn()
        // An auth key the backend does not know makes the profile answer end the session once its
        // dialog is confirmed.
        Preferences.putString(app, USER_AUTH_KEY, "expired")
        val main = open(intent).get()
        confirm()
        assertSessionEnded(main)
    }

    @Test
    fun asksForLocationPermissionOnlyWhenMissing() {
        val intent = loggedIn()
        // Robolectric grants no permissions by default, so the first open asks for fine location.
        val request = shadowOf(open(intent).get()).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Once the permission is granted, opening again requests nothing.
        assertNull(shadowOf(open(intent).get()).lastRequestedPermission)
    }

    @Test
    fun bottomTabsPutTheirFragmentInTheFrame() {
        val controller = open()
        val main = controller.get()
        val frame = { main.supportFragmentManager.findFragmentById(R.id.frame)!! }
        // The dashboard is the frame's starting fragment.
        assertTrue(frame() is DashboardFragment)
        val tabs = main.findViewById<BottomNavigationView>(R.id.navigationView)
        for ((tab, fragment) in listOf(R.id.tabPicture to TakePictureFragment::class.java, R.id.tabLeave to LeaveFragment::class.java,
                R.id.tabReport to ReportFragment::class.java)) {
            tabs.selectedItemId = tab
            // Idling lets the fragment transaction for the new tab commit before the frame is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(fragment, frame().javaClass)
        }
        // The title comes from TabFragment's TextView, which shows the tab_report string.
        assertEquals("Report", (frame().view as TextView).text)

        val report = frame()
        tabs.selectedItemId = R.id.tabReport
        shadowOf(Looper.getMainLooper()).idle()
        // Reselecting the current tab keeps the same fragment instance.
        assertSame(report, frame())

        controller.pause().resume()
        // A pause and resume must not replace the shown fragment either.
        assertSame(report, frame())
    }

    @Test
    fun createClearsTheStoresAndResumeSchedulesTheUploadFromFiveLocations() {
        val jobs = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        repeat(5) { app.addLocation(1.0, 2.0, "", "", 0) }
        // A job is scheduled before opening, so the empty list afterwards shows that opening the
        // screen removed it.
        GCMUtil.getInstance()?.startService(app)
        val controller = open()
        // Creating the screen empties the location store. The resume inside open then finds 0 rows
        // and schedules nothing.
        assertEquals(0, app.getTotalLocationSize())
        assertTrue(jobs.allPendingJobs.isEmpty())

        repeat(4) { app.addLocation(1.0, 2.0, "", "", 0) }
        controller.pause().resume()
        // Four rows are fewer than five, so resume still schedules nothing.
        assertTrue(jobs.allPendingJobs.isEmpty())

        app.addLocation(1.0, 2.0, "", "", 0)
        controller.pause().resume()
        // The fifth row reaches the threshold, and resume schedules exactly one upload job for
        // UploadLocationJobService.
        assertEquals(UploadLocationJobService::class.java.name, jobs.allPendingJobs.single().service.className)
    }
}
