/*
 * Reports whether ConnectivityManager's active network is connected.
 */
package com.rallano.kaybee.util

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtil {
    companion object {

        /**
         * True when the active network is connected.
         */
        fun isConnectingToInternet(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // When there is no active network the info is null, so the result is false.
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}
