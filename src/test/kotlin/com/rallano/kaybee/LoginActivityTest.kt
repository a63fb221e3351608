/*
 * Drives the login screen against the test Backend through the real views. Each test checks what a
 * login attempt leaves behind: stored session flags, the next screen, toasts and the Login
 * button's state. Where a request goes out, answered waits for the "Responsestring" log, because
 * the reply is not there yet when performClick returns. Toasts for empty fields and for no network
 * are asserted right after the click.
 */
package com.rallano.kaybee

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.rallano.kaybee.preferences.IS_CHECK_IN
import com.rallano.kaybee.preferences.IS_LOGIN
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.preferences.USER_AUTH_KEY
import com.rallano.kaybee.preferences.USER_ID
import com.rallano.kaybee.ui.dashboard.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTest() {

    @Test
    fun loginStoresTheSessionAndOpensMain() {
        // The record is added before logging in, so the login answer itself must report the day as
        // checked in.
        backend.day("101").checkIn = mapOf()
        val login = answered("Responsestring") { logIn() }
        assertTrue(Preferences.getBoolean(app, IS_LOGIN))
        assertNotNull(Preferences.getString(app, USER_AUTH_KEY))
        // "101" is the id that the backend assigns to the default credentials.
        assertEquals("101", Preferences.getString(app, USER_ID))
        assertTrue(Preferences.getBoolean(app, IS_CHECK_IN))
        // A successful login starts MainActivity and finishes the login screen.
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = answered("Responsestring") { logIn(password = "wrong") }
        // The toast shows the server's message text as it is.
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast())
        assertFalse(Preferences.getBoolean(app, IS_LOGIN))
        assertNull(shadowOf(login).nextStartedActivity)
        // After a refused login the button must be usable again.
        assertTrue(login.findViewById<View>(R.id.buttonLogin).isEnabled)
    }

    @Test
    fun emptyFieldsAreReportedBeforeAnyRequest() {
        // Each logIn call keeps the other field at its default value, so each call tests exactly
        // one empty field.
        logIn(userName = "")
        assertEquals("Enter User Name", ShadowToast.getTextOfLatestToast())
        logIn(password = "")
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast())
        // No "REQUEST" log means neither attempt reached the network.
        assertTrue(ShadowLog.getLogsForTag("REQUEST").isEmpty())
    }

    @Test
    fun connectionProblemsAreReported() {
        // With the backend stopped the call fails on the connection and no server answer arrives.
        // The test therefore waits on the toast instead of the log tag.
        backend.stop()
        val login = logIn()
        waitFor { ShadowToast.getTextOfLatestToast() == "Fail To login. Try Again" }
        assertTrue(login.findViewById<View>(R.id.buttonLogin).isEnabled)

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes NetworkUtil report no connection, so login refuses before
        // sending and the toast can be checked at once.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        logIn()
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
    }
}
