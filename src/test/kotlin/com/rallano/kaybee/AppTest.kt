package com.rallano.kaybee

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.rallano.kaybee.ui.dashboard.MyApplication
import com.rallano.kaybee.ui.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.Backend

/**
 * Runs the app against the backend stand-in in stubs/, which each test starts afresh.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var backend: Backend
    val app get() = RuntimeEnvironment.getApplication() as MyApplication

    @Before
    fun startBackend() {
        backend = Backend()
        System.setProperty("kaybee.base_url", backend.baseUrl)
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty("kaybee.base_url")
    }

    /** Runs the main looper until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(10)
        }
    }

    /** Does the action, then waits until the app has logged an answer under the tag. */
    fun <T> answered(tag: String, action: () -> T): T {
        val before = ShadowLog.getLogsForTag(tag).size
        val result = action()
        waitFor { ShadowLog.getLogsForTag(tag).size > before }
        return result
    }

    /** Types the user name and password on the login screen and taps Login. */
    fun logIn(userName: String = "asha", password: String = "asha@123"): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.editUserName).setText(userName)
        login.findViewById<EditText>(R.id.editPassword).setText(password)
        login.findViewById<View>(R.id.buttonLogin).performClick()
        return login
    }

    /** Logs in and follows the login screen to the screen it opens. */
    fun loggedIn(): Intent = shadowOf(answered("Responsestring") { logIn() }).nextStartedActivity
}
