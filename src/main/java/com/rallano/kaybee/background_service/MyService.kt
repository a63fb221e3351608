/*
 * Registers a single LocationListener with the platform LocationManager and removes that same
 * instance again, depending on the start command's intent action. The start branch only asks for
 * GPS updates when fine location permission is already granted. Each fix is geocoded through
 * CommonMethods and inserted as a row through MyApplication.addLocation.
 */
package com.rallano.kaybee.background_service

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.rallano.kaybee.ui.dashboard.MyApplication
import com.rallano.kaybee.util.CommonMethods

/**
 * Background tracking. "test.action.start" starts GPS location updates, each stored in
 * MyApplication's location store; "test.action.stop" ends them and stops the service.
 */
class MyService : Service() {

    /**
     * Held as one field so that removeUpdates in the stop branch matches exactly what the start
     * branch registered. Area and address are looked up for every fix before the row is written.
     */
    private val locationListener = LocationListener { location ->
        (application as MyApplication).addLocation(
            location.latitude, location.longitude,
            CommonMethods.getAddressArea(this, location.latitude, location.longitude),
            CommonMethods.getAddress(this, location.latitude, location.longitude),
            location.time
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A null intent, or any action other than the two below, matches no branch and changes
        // nothing.
        when (intent?.action) {
            "test.action.start" -> if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // At most one fix every 10 seconds.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10_000L, 0f, locationListener)
            }
            "test.action.stop" -> {
                locationManager.removeUpdates(locationListener)
                stopSelf()
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed. The value is
        // returned for both actions.
        return START_STICKY
    }

    /**
     * Binding is not offered, so the service is only ever started.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
