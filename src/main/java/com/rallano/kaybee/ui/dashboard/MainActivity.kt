/*
 * Runs the main screen. A bottom navigation swaps four fragments into one frame, a map centres on
 * the last known location, and two buttons record the day's check-in and check-out. On create it
 * clears the stored locations and visits, cancels through GCMUtil, and loads the profile. The
 * profile's check flags are written to Preferences; they decide which buttons are greyed out and
 * whether MyService gets the start action. Check-in and check-out send the coordinates, area and
 * address captured by setUpMap. Logout and session expiry send MyService the stop action, clear
 * Preferences and return to LoginActivity.
 */
package com.rallano.kaybee.ui.dashboard

import android.Manifest
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.rallano.kaybee.R
import com.rallano.kaybee.background_service.MyService
import com.rallano.kaybee.model.check_in.CheckInResponse
import com.rallano.kaybee.model.profile.ProfileResponse
import com.rallano.kaybee.network.ApiInterface
import com.rallano.kaybee.preferences.Preferences
import com.rallano.kaybee.ui.login.LoginActivity
import com.rallano.kaybee.util.CommonMethods
import com.rallano.kaybee.util.NetworkUtil
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call
import retrofit2.Response

/**
 * Used only by the check-in and check-out failure logs.
 */
private const val TAG = "MainActivity"
class MainActivity : AppCompatActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Drives the tab transactions and the empty-frame checks in onResume.
     */
    val fragmentManager = supportFragmentManager
    /**
     * Item id of the tab currently shown. It is 0 until the first selection on an empty frame sets
     * it. A tap on an equal id commits nothing.
     */
    var clickedIndex: Int = 0
    /**
     * Each fragment is created once per activity instance and reused on every switch to its tab.
     */
    val dashboardFragment = DashboardFragment()
    val takePictureFragment = TakePictureFragment()
    val reportFragment = ReportFragment()
    val leaveFragment = LeaveFragment()
    val attendanceFragment = AttendanceFragment()

    private lateinit var mMap: GoogleMap
    private lateinit var lastLocation: Location
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * currentLat, currentLong, area and address are set only by setUpMap's location callback and
     * sent by checkIn and checkOut. Until a location arrives they stay 0.0 and empty strings.
     */
    var currentLat: Double = 0.0
    var currentLong: Double = 0.0
    /**
     * Installed version code, compared with the profile's Android version to decide on the update
     * dialog.
     */
    var versionCode: Int = 0
    var area: String = ""
    var address: String = ""

    companion object {
        /**
         * Matched in onRequestPermissionsResult to rerun setUpMap after the location permission is
         * granted.
         */
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        (application as MyApplication).deleteAllLocation()
        (application as MyApplication).deleteAllVisit()
        // The stored locations and visits were just cleared through the application object. Here
        // GCMUtil's instance is asked to cancel; onResume cancels again and may restart.
        stopService()

        navigationView!!.setOnNavigationItemSelectedListener { item ->

            val transaction = fragmentManager.beginTransaction()
            // An empty frame means no tab has been committed yet. clickedIndex is then set to the
            // tapped id, so the equality check below returns early and this transaction is never
            // committed. onResume's fallback adds the dashboard instead.
            if(fragmentManager.findFragmentById(R.id.frame) == null){
                transaction.addToBackStack(null)
                clickedIndex = item.itemId
            }

            // A tap on the tab already shown commits nothing; returning true keeps it marked
            // selected.
            if (clickedIndex == item.itemId){
                return@setOnNavigationItemSelectedListener true
            }else{
                clickedIndex = item.itemId
            }

            // Each listed id replaces the frame's fragment and commits. Any other id commits
            // nothing but is still marked selected by the true below.
            when (item.itemId) {
                R.id.tabDashboard -> {
                    transaction.replace(R.id.frame, dashboardFragment)
                    transaction.commit()
                }

                R.id.tabPicture -> {
                    transaction.replace(R.id.frame,takePictureFragment)
                    transaction.commit()
                }

                R.id.tabReport -> {
                    transaction.replace(R.id.frame,reportFragment)
                    transaction.commit()
                }

                R.id.tabLeave -> {
                    transaction.replace(R.id.frame,leaveFragment)
                    transaction.commit()
                }

            }
            // True tells the navigation view to mark the tapped item selected.
            true
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Requests fine location if it is not yet granted. The answer arrives in
        // onRequestPermissionsResult.
        getPermission()

        // The map is delivered to onMapReady, which enables the zoom controls and calls setUpMap.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Becomes -1 when the package lookup fails. Then any server version of 0 or more shows the
        // update dialog.
        versionCode = CommonMethods.getVersionCode(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        Log.e("Is service Running", isServiceRunning(MyService::class.java).toString())

        // Offline, the profile is not fetched, so the buttons keep the state the layout gives them
        // until a tap.
        if (NetworkUtil.isConnectingToInternet(this@MainActivity)) {
            getProfile()
        } else
            Toast.makeText(this@MainActivity, "No internet connection", Toast.LENGTH_SHORT).show()

        buttonCheckIn.setOnClickListener(View.OnClickListener {

            // The literal keys equal IS_CHECK_IN and IS_CHECK_OUT. With both flags true the day is
            // finished and the button is greyed and disabled. Otherwise, including when only
            // check-in is true, checkIn runs.
            if (Preferences.getBoolean(this@MainActivity, "is_check_in") && Preferences.getBoolean(
                    this@MainActivity,
                    "is_check_out"
                )
            ) {
                buttonCheckIn.isEnabled = false
                buttonCheckIn.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                Toast.makeText(
                    this@MainActivity,
                    "You have Checked In and checked out for the day", Toast.LENGTH_SHORT
                ).show()
            } else
                checkIn()
        })


        buttonDayCheckOut.setOnClickListener(View.OnClickListener {

            // Three cases. Both flags true greys the button. Only check-in true asks for
            // confirmation before checkOut. Neither flag set makes the tap do nothing.
            if (Preferences.getBoolean(this@MainActivity, "is_check_in") && Preferences.getBoolean(
                    this@MainActivity, "is_check_out"
                )
            ) {
                buttonDayCheckOut.isEnabled = false
                buttonDayCheckOut.setBackgroundResource(R.drawable.shape_dialog_button_grey)

                Toast.makeText(
                    this@MainActivity,
                    "You have Checked In and checked out for the day", Toast.LENGTH_SHORT
                ).show()
            } else if (Preferences.getBoolean(this@MainActivity, "is_check_in")) {
                showCheckoutDialog()
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Only with an empty frame (first resume) does this fire the listener, which then commits
        // nothing, and the fallback below adds the dashboard. Later resumes keep the user's tab.
        if (fragmentManager.findFragmentById(R.id.frame) == null) navigationView.setSelectedItemId(R.id.tabDashboard)
        // GCMUtil is cancelled on every resume and restarted below only when the application holds
        // more than four locations. For example, five stored locations restart it and four do not.
        stopService()
        // Fallback for the first resume: the dashboard is added without a back-stack entry.
        if(fragmentManager.findFragmentById(R.id.frame) == null){
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.frame, dashboardFragment)
            transaction.commit()
        }

        if((application as MyApplication).getTotalLocationSize() > 4){
            startService()
        }

    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startService() {
        // When getInstance returns null, the call is skipped.
        GCMUtil.getInstance()?.startService(this)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun stopService() {
        GCMUtil.getInstance()?.cancel(this)
    }

    /**
     * Fetches the profile with the stored auth key and user id. toString() on a null preference
     * gives the text "null", so a missing value is sent as that text.
     */
    private fun getProfile() {
        val apiService =
            ApiInterface.Factory.create()


        val call = apiService.getProfile(
            "eTrackLocalDemo", Preferences.getString(this@MainActivity, "user_auth_key").toString(),
            Preferences.getString(this@MainActivity, "user_id").toString()
        )
        Log.e("REQUEST", call.toString())
        call.enqueue(object : retrofit2.Callback<ProfileResponse> {
            // With no response, the buttons follow the flags last saved in Preferences. Both true
            // greys both buttons. Only check-in true greys check-in and sends MyService the start
            // action if isServiceRunning does not find it.
            override fun onFailure(call: Call<ProfileResponse>, t: Throwable) {
                if (Preferences.getBoolean(
                        this@MainActivity,
                        "is_check_in"
                    ) && Preferences.getBoolean(this@MainActivity, "is_check_out")
                ) {
                    buttonCheckIn.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                    buttonCheckIn.isEnabled = false
                    buttonDayCheckOut.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                    buttonDayCheckOut.isEnabled = false
                } else if (Preferences.getBoolean(
                        this@MainActivity,
                        "is_check_in"
                    )
                ) {
                    buttonCheckIn.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                    buttonCheckIn.isEnabled = false
                    val intent = Intent(this@MainActivity, MyService::class.java)

                    if (!isServiceRunning(MyService::class.java)) {
                        intent.action = "test.action.start"
                        startService(intent)
                    }

                }
            }

            override fun onResponse(call: Call<ProfileResponse>, response: Response<ProfileResponse>) {

                Log.i("Responsestring", response.body()!!.toString())


                //Response Success or Fail

                val profileResponse = response.body()

                // A null body changes neither the buttons nor Preferences.
                if (profileResponse != null) {
                    val commonResponse = profileResponse.common

                    // On status 200 the app first checks for an update, then stores the server's
                    // flags, then sets the buttons from them.
                    if (commonResponse.status == 200) {

                        // The version string is parsed to Int. For example, server "5" with
                        // installed 4 shows the dialog, and forceUpdate hides its skip and later
                        // buttons.
                        if (profileResponse.android.version.toInt() > versionCode) {

                            showUpdateAppDialog(
                                this@MainActivity,
                                profileResponse.android.forceUpdate
                            )
                        }

                        // The server's flags overwrite the local ones here, so the reads below
                        // reflect the profile.
                        Preferences.putBoolean(
                            this@MainActivity,
                            "is_check_in", profileResponse.user.checkIn
                        )

                        Preferences.putBoolean(
                            this@MainActivity,
                            "is_check_out", profileResponse.user.checkOut
                        )

                        if (Preferences.getBoolean(
                                this@MainActivity,
                                "is_check_in"
                            ) && Preferences.getBoolean(this@MainActivity, "is_check_out")
                        ) {
                            buttonCheckIn.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                            buttonCheckIn.isEnabled = false
                            buttonDayCheckOut.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                            buttonDayCheckOut.isEnabled = false
                        } else if (Preferences.getBoolean(
                                this@MainActivity,
                                "is_check_in"
                            )
                        ) {
                            buttonCheckIn.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                            buttonCheckIn.isEnabled = false
                            val intent = Intent(this@MainActivity, MyService::class.java)

                            if (!isServiceRunning(MyService::class.java)) {
                                intent.action = "test.action.start"
                                startService(intent)
                            }

                        }

                    } else if (!commonResponse.userLogin) {
                        // A status other than 200 with userLogin false means the session has
                        // ended. The dialog then stops MyService, clears Preferences and opens
                        // login.
                        CommonMethods.showSessionOutDialog(this@MainActivity)

                    } else {
                        // Any other non-200 status falls back to the stored flags, as onFailure
                        // does.
                        if (Preferences.getBoolean(
                                this@MainActivity,
                                "is_check_in"
                            ) && Preferences.getBoolean(this@MainActivity, "is_check_out")
                        ) {
                            buttonCheckIn.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                            buttonCheckIn.isEnabled = false
                            buttonDayCheckOut.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                            buttonDayCheckOut.isEnabled = false
                        } else if (Preferences.getBoolean(
                                this@MainActivity,
                                "is_check_in"
                            )
                        ) {
                            buttonCheckIn.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                            buttonCheckIn.isEnabled = false
                            val intent = Intent(this@MainActivity, MyService::class.java)

                            if (!isServiceRunning(MyService::class.java)) {
                                intent.action = "test.action.start"
                                startService(intent)
                            }

                        }


                    }
                }
            }
        })

    }


    /**
     * OK runs checkOut; cancel only closes the dialog.
     */
    private fun showCheckoutDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("KayBee")
        dialog.setMessage("Do you want to Checkout ?")
        dialog.setPositiveButton(R.string.ok) { di, i ->
            checkOut()
        }

        dialog.setNegativeButton(R.string.cancle, null)
        dialog.show()
    }

    /**
     * Sends the stored credentials with the fields set by setUpMap. Before a location fix these
     * are "0.0", "0.0" and two empty strings.
     */
    private fun checkIn() {
        val apiService =
            ApiInterface.Factory.create()
        val call = apiService.checkIn(
            "eTrackLocalDemo", Preferences.getString(this@MainActivity, "user_auth_key").toString(),
            Preferences.getString(this@MainActivity, "user_id").toString(), currentLat.toString(), currentLong.toString(),
            area, address
        )
        Log.e("REQUEST", call.toString())
        call.enqueue(object : retrofit2.Callback<CheckInResponse> {
            // Failure is only logged, so the button stays enabled and can be tapped again.
            override fun onFailure(call: Call<CheckInResponse>, t: Throwable) {
                Log.e(TAG, t.toString())
            }

            override fun onResponse(
                call: Call<CheckInResponse>,
                response: Response<CheckInResponse>
            ) {

                Log.e("Response CheckIn ", response.body()!!.toString())

                //Response Success or Fail

                val checkInResponse = response.body()

                if (checkInResponse != null) {
                    val commonResponse = checkInResponse.common

                    // On 200 the app records check-in locally and sends MyService the start action
                    // without the running check that getProfile makes. It then disables the
                    // button. A non-200 status with userLogin true changes nothing.
                    if (commonResponse.status == 200) {

                        Preferences.putBoolean(
                            this@MainActivity,
                            "is_check_in", true
                        )

                        val intent = Intent(this@MainActivity, MyService::class.java)
                        intent.action = "test.action.start"
                        startService(intent)

                        buttonCheckIn.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                        buttonCheckIn.isEnabled = false

                    } else if (!commonResponse.userLogin) {

                        CommonMethods.showSessionOutDialog(this@MainActivity)

                    }
                }
            }
        })
    }

    /**
     * Same request shape as checkIn and the same response type, sent to the check-out endpoint.
     */
    private fun checkOut() {
        val apiService =
            ApiInterface.Factory.create()

        val call = apiService.checkOut(
            "eTrackLocalDemo", Preferences.getString(this@MainActivity, "user_auth_key").toString(),
            Preferences.getString(this@MainActivity, "user_id").toString(), currentLat.toString(), currentLong.toString(),
            area, address
        )
        Log.e("REQUEST", call.toString())
        call.enqueue(object : retrofit2.Callback<CheckInResponse> {
            override fun onFailure(call: Call<CheckInResponse>, t: Throwable) {
                Log.e(TAG, t.toString())
            }

            override fun onResponse(
                call: Call<CheckInResponse>,
                response: Response<CheckInResponse>
            ) {

                Log.e("Response CheckOut ", response.body()!!.toString())

                //Response Success or Fail

                val checkOutResponse = response.body()

                if (checkOutResponse != null) {
                    val commonResponse = checkOutResponse.common

                    // On 200 the app stores is_check_out, which makes both button handlers treat
                    // the day as finished. It then sends MyService the stop action and disables
                    // the check-out button.
                    if (commonResponse.status == 200) {


                        Preferences.putBoolean(
                            this@MainActivity,
                            "is_check_out", true
                        )

                        val intent = Intent(this@MainActivity, MyService::class.java)
                        // MyService receives the action through startService even when it is being
                        // stopped.
                        intent.action = "test.action.stop"
                        startService(intent)

                        buttonDayCheckOut.setBackgroundResource(R.drawable.shape_dialog_button_grey)
                        buttonDayCheckOut.isEnabled = false

                    } else if (!commonResponse.userLogin) {

                        CommonMethods.showSessionOutDialog(this@MainActivity)

                    }
                }
            }
        })

    }


    private fun getPermission() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST_CODE
            )

        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // mMap must be assigned before setUpMap, which adds the marker to it.
        mMap = googleMap
        mMap.uiSettings.isZoomControlsEnabled = true
        mMap.setOnMarkerClickListener(this)

        setUpMap()
    }

    /**
     * With permission, the my-location layer is shown and the last known location is read once.
     * Without permission, it is requested again.
     */
    private fun setUpMap() {

        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mMap.isMyLocationEnabled = true
            // The listener is bound to this activity, so the Tasks API removes it when the
            // activity stops.
            fusedLocationClient.lastLocation.addOnSuccessListener(this, OnSuccessListener { location ->
                // The last known location can be null.
                if (location != null) {
                    lastLocation = location
                    currentLat = location.latitude
                    currentLong = location.longitude
                    // Reverse geocoding through CommonMethods. Each value becomes an empty string
                    // when no address is found.
                    area = CommonMethods.getAddressArea(this, location.latitude, location.longitude)
                    address = CommonMethods.getAddress(this, location.latitude, location.longitude)
                    val currentLatLng = LatLng(location.latitude, location.longitude)
                    mMap.addMarker(
                        MarkerOptions().position(currentLatLng).title("Current Location")
                    )
                    // Zoom level 12 centred on the fix; the marker is added on each successful
                    // read.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 12f))
                }
            })

        } else {
            getPermission()
        }
    }


    override fun onMarkerClick(p0: Marker?): Boolean {
        // Returning false keeps the map's default marker behaviour: the camera moves to the marker
        // and its info window opens.
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {

                // grantResults is empty when the request was interrupted. A denial leaves the map
                // without a location and the check fields at their defaults.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setUpMap()
                }
            }
        }

    }


    /**
     * Check Service is running or not
     */

    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // Compares class names with every running-service entry. On Android 8.0 and later this
        // list holds only the app's own services.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {

            if (serviceClass.name == service.service.className) {
                return true
            }
        }

        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            // The logout item is consumed here; other items go to the default handling.
            R.id.action_logout -> {

                showLogOutDialog()

                return true

            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * The order matters. MyService gets the stop action first, then Preferences is cleared, then
     * login opens. finishAffinity closes this task's activities so back does not return here.
     */
    private fun showLogOutDialog() {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("KayBee")
        dialog.setMessage("Do you want to Logout ?")
        dialog.setPositiveButton(R.string.ok) { di, i ->

            val intent = Intent(this@MainActivity, MyService::class.java)
            intent.action = "test.action.stop"
            startService(intent)

            Preferences.removeAll(this@MainActivity)

            val loginIntent = Intent(this@MainActivity, LoginActivity::class.java)
            startActivity(loginIntent)
            finishAffinity()

        }

        dialog.setNegativeButton(R.string.cancle, null)
        dialog.show()


    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch. With isForceUpdate, skip and
     * later are hidden, leaving only update.
     */
    fun showUpdateAppDialog(mContext: Context, isForceUpdate: Boolean) {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_update_app)

        val skipButton =
            dialog.findViewById(R.id.skipButton) as androidx.appcompat.widget.AppCompatButton
        val updateButton =
            dialog.findViewById(R.id.updateButton) as androidx.appcompat.widget.AppCompatButton
        val laterButton =
            dialog.findViewById(R.id.laterButton) as androidx.appcompat.widget.AppCompatButton

        if (isForceUpdate) {
            skipButton.visibility = View.GONE
            laterButton.visibility = View.GONE
        }


        skipButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })

        val appURL = "https://play.google.com/store/apps/details?id=com.rallano.kaybee"
        // Dismisses the dialog and opens the app's store page in a new task.
        updateButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(appURL)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mContext.startActivity(intent)

            }
        })

        // Later closes the app's activities through finishAffinity, so mContext must be an
        // AppCompatActivity.
        laterButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (mContext as AppCompatActivity).finishAffinity()
                dialog.dismiss()
            }
        })

        // A transparent window background lets the layout draw its own shape. The window spans the
        // full width at content height, centred.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wmlp = WindowManager.LayoutParams()
        wmlp.copyFrom(dialog.window!!.attributes)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wmlp.gravity = Gravity.CENTER
        dialog.window!!.attributes = wmlp
        dialog.show()

        // The cancel settings are applied after show() and still take effect for the shown dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }


}
