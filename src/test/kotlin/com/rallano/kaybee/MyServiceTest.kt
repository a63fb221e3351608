/*
 * Checks MyService against Robolectric's LocationManager. With fine location granted, each
 * simulated GPS fix becomes a stored row, and the stop action removes the request and stops the
 * service. Without the permission, the start action requests nothing.
 */
package com.rallano.kaybee

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.rallano.kaybee.background_service.MyService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MyServiceTest : AppTest() {

    private val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Builds a GPS fix at the given latitude with a fixed longitude, stamped with the current
     * elapsed realtime.
     */
    private fun fix(lat: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = 77.6
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    @Test
    fun startStoresEachFixAndStopEndsTracking() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val service = Robolectric.buildService(MyService::class.java, Intent("test.action.start")).create().startCommand(0, 1)
        shadowOf(locationManager).simulateLocation(fix(12.9))
        // Ten seconds pass between the fixes, matching the minimum interval MyService requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        shadowOf(locationManager).simulateLocation(fix(13.0))
        shadowOf(Looper.getMainLooper()).idle()
        // Rows come back in insertion order, with latitudes as Double text: 12.9 gives "12.9".
        assertEquals(listOf("12.9", "13.0"), app.getAllLocation().map { it.lat })

        // The stop goes to the same running instance, so removeUpdates sees the listener that
        // start registered.
        service.withIntent(Intent("test.action.stop")).startCommand(0, 2)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
    }

    @Test
    fun startWithoutLocationPermissionTracksNothing() {
        // Fine location is not granted in this test, so the start branch skips
        // requestLocationUpdates.
        Robolectric.buildService(MyService::class.java, Intent("test.action.start")).create().startCommand(0, 1)
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
    }
}
