/*
 * Checks the splash screen's delayed hand-off by advancing the main looper's clock. After three
 * seconds it opens the login screen, or the main screen when IS_LOGIN is set. A splash that was
 * finished or destroyed before the delay ends opens nothing.
 */
package com.rallano.kaybee

import android.os.Looper
import com.rallano.kaybee.preferences.IS_LOGIN
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.ui.dashboard.MainActivity
import com.rallano.kaybee.ui.login.LoginActivity
import com.rallano.kaybee.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SplashActivityTest : AppTest() {

    @Test
    fun opensLoginAfterThreeSecondsWhenNotLoggedIn() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 2900 ms nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        // The further 100 ms reaches 3000 ms. At that point login opens and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun opensMainWhenLoggedIn() {
        // The stored login flag is enough to route to MainActivity.
        Preferences.putBoolean(app, IS_LOGIN, true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }

    @Test
    fun finishingOrDestroyedSplashOpensNothing() {
        val finishing = Robolectric.buildActivity(SplashActivity::class.java).setup()
        finishing.get().finish()
        // One splash is finished by hand and another is driven all the way to destroy before the
        // delay runs out.
        val destroyed = Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(finishing.get()).nextStartedActivity)
        assertNull(shadowOf(destroyed.get()).nextStartedActivity)
    }
}
