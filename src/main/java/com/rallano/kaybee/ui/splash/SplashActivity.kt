/*
 * Shows the splash layout for SPLASH_DELAY milliseconds. It then opens MainActivity when IS_LOGIN
 * is stored as true, otherwise LoginActivity, and finishes itself.
 */
package com.rallano.kaybee.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.rallano.kaybee.R
import com.rallano.kaybee.preferences.IS_LOGIN
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.ui.dashboard.MainActivity
import com.rallano.kaybee.ui.login.LoginActivity

class SplashActivity : AppCompatActivity() {

    private val SPLASH_DELAY: Long = 3000
    private var mDelayHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        mDelayHandler = Handler()
        // The runnable waits 3000 ms on the main thread's handler.
        mDelayHandler!!.postDelayed(mRunnable, SPLASH_DELAY)
    }

    internal val mRunnable = Runnable {
        // Skipped when the activity is already finishing, for example after back was pressed
        // during the delay.
        if (!isFinishing) {

            if (Preferences.getBoolean(this, IS_LOGIN)) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }

            finish()
        }
    }

    override fun onDestroy() {

        if (mDelayHandler != null) {
            // Removing the pending runnable keeps a destroyed splash from starting the next
            // screen.
            mDelayHandler!!.removeCallbacks(mRunnable)
        }

        super.onDestroy()
    }
}
