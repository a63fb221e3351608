/*
 * Helpers shared by the screens. They show a session-expired dialog that logs the user out, read
 * the installed version code, and turn coordinates into a full address line or a locality. Both
 * address helpers go through getAddressDetails, which gives the first Geocoder match or null.
 */
package com.rallano.kaybee.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.rallano.kaybee.R
import com.rallano.kaybee.background_service.MyService
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.ui.login.LoginActivity
import java.io.IOException
import java.util.Locale

class CommonMethods {

    companion object {

        /**
         * OK sends MyService the stop action, clears Preferences, opens login and closes the
         * task's activities. The cast means the context passed in must be an Activity.
         */
        fun showSessionOutDialog(activity: Context){
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Employee Mgt")
            builder.setMessage("Your login session is over. Login again")
            builder.setPositiveButton(R.string.ok){ dialog, _ ->

                val intent = Intent(activity, MyService::class.java)
                intent.action = "test.action.stop"
                activity.startService(intent)

                Preferences.removeAll(activity)
                val loginIntent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(loginIntent)
                (activity as Activity).finishAffinity()
                dialog.dismiss()
            }
            builder.show()
        }

        fun getVersionCode(mContext: Context): Int {
            // -1 is returned when the package is not found.
            var versionCode = -1
            try {
                versionCode = mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionCode
        }

        /**
         * Returns null when the geocoder finds no match or throws an IOException.
         */
        fun getAddressDetails(context: Context, latitude: Double, longitude: Double): Address? {
            val geocoder = Geocoder(context, Locale.getDefault())
            try {

                val addressesList = geocoder.getFromLocation(latitude, longitude, 1)
                if (addressesList.isEmpty()) return null
                return addressesList[0]
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Returns the first address line, or "" when there is no match or the line is empty.
         */
        fun getAddress(context: Context, latitude: Double, longitude: Double): String {
            val addressDetails = getAddressDetails(context, latitude, longitude)
            if (addressDetails != null) {
                // Get the address returned in the first row of the array.
                var address = addressDetails.getAddressLine(0)
                if (!TextUtils.isEmpty(address)) {
                    Log.e("Currnt Location", address)
                    return address
                }

            }
            return ""
        }

        /**
         * Returns the locality only when the first address line is non-empty. For example, a match
         * with an address line but no locality gives "", and so does no match at all.
         */
        fun getAddressArea(context: Context, latitude: Double, longitude: Double): String {
            val addressDetails = getAddressDetails(context, latitude, longitude)
            var address = ""

            if (addressDetails != null) {
                address = addressDetails.getAddressLine(0)
                var area = addressDetails.locality
                if (!TextUtils.isEmpty(address)) {
                    if (TextUtils.isEmpty(area)) area = ""
                    Log.e("Currnt Location", area)
                    return area
                }

            }
            return ""
        }
    }
}
