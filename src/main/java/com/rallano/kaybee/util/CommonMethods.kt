package com.rallano.kaybee.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import com.rallano.kaybee.R
import com.rallano.kaybee.background_service.MyService
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.ui.login.LoginActivity

class CommonMethods {

    companion object {

        /**
         * The context must be an Activity, or the finishAffinity cast throws.
         */
        fun showSessionOutDialog(activity: Context){
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Employee Mgt")
            builder.setMessage("Your login session is over. Login again")
            builder.setPositiveButton(R.string.ok){ dialog, _ ->

                val intent = Intent(activity, MyService::class.java)
                // The service is told to stop before the preferences are cleared and login opens.
                intent.action = "test.action.stop"
                activity.startService(intent)

                Preferences.removeAll(activity)
                val intent1 = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent1)
                (activity as Activity).finishAffinity()
                dialog.dismiss()
            }
            builder.show()
        }

        /**
         * Returns -1 if the package lookup fails.
         */
        fun getVersionCode(mContext: Context): Int {
            var versionName = -1
            try {
                versionName = mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionName
        }
    }
}
