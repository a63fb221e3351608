package com.rallano.kaybee

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.rallano.kaybee.preferences.IS_CHECK_IN
import com.rallano.kaybee.preferences.IS_CHECK_OUT
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.ui.dashboard.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The README's start command, not part of the test suite: runs the app under Robolectric, its
 * host here, against the backend stand-in. It launches the manifest's launcher activity, lets the
 * splash delay pass, prints which screen shows and writes a screenshot of it under target/. With
 * -Dkaybee.user and -Dkaybee.password it then logs in on that screen and does the same for the
 * screen that follows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp : AppTest() {

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    private fun show(screen: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = screen.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen-${screen.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${screen.javaClass.simpleName} (screenshot: $file)")
    }

    @Test
    fun run() {
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val screen = launch(shadowOf(splash).nextStartedActivity)
        show(screen)
        val user = System.getProperty("kaybee.user") ?: return
        screen.findViewById<EditText>(R.id.editUserName).setText(user)
        screen.findViewById<EditText>(R.id.editPassword).setText(System.getProperty("kaybee.password", ""))
        answered("Responsestring") { screen.findViewById<Button>(R.id.buttonLogin).performClick() }
        val next = shadowOf(screen).nextStartedActivity ?: return println("Login refused: ${ShadowToast.getTextOfLatestToast()}")
        val main = answered("Responsestring") { launch(next) } as MainActivity
        println("Checked in: ${Preferences.getBoolean(main, IS_CHECK_IN)}, checked out: ${Preferences.getBoolean(main, IS_CHECK_OUT)}, " +
            "Check In enabled: ${main.findViewById<Button>(R.id.buttonCheckIn).isEnabled}, Check Out enabled: ${main.findViewById<Button>(R.id.buttonDayCheckOut).isEnabled}")
        show(main)
    }
}
