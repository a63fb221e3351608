package com.rallano.kaybee.ui.dashboard

import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.rallano.kaybee.R
import kotlinx.android.synthetic.main.activity_main.*

private const val TAG = "MainActivity"
class MainActivity : AppCompatActivity() {

    /**
     * Each tab's fragment is built once per activity and reused on every switch.
     */
    val fragmentManager = supportFragmentManager
    var clickedIndex: Int = 0
    val dashboardFragment = DashboardFragment()
    val takePictureFragment = TakePictureFragment()
    val reportFragment = ReportFragment()
    val leaveFragment = LeaveFragment()
    val attendanceFragment = AttendanceFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        (application as MyApplication).deleteAllLocation()
        (application as MyApplication).deleteAllVisit()
        // Every new MainActivity starts with empty location and visit stores and no scheduled
        // service.
        stopService()

        navigationView!!.setOnNavigationItemSelectedListener { item ->

            val fm = fragmentManager.beginTransaction()
            // An empty frame means nothing is shown yet. The tapped item then counts as already
            // current, so no transaction runs here.
            var f = fragmentManager.findFragmentById(R.id.frame)
            if(f == null){
                fm.addToBackStack(null)
                clickedIndex = item.itemId
            }

            // Reselecting the current tab returns early, so nothing is committed.
            if (clickedIndex == item.itemId){
                return@setOnNavigationItemSelectedListener true
            }else{
                clickedIndex = item.itemId
            }

            when (item.itemId) {
                R.id.tabDashboard -> {
                    fm.replace(R.id.frame, dashboardFragment)
                    fm.commit()
                }

                R.id.tabPicture -> {
                    fm.replace(R.id.frame,takePictureFragment)
                    fm.commit()
                }

                R.id.tabReport -> {
                    fm.replace(R.id.frame,reportFragment)
                    fm.commit()
                }

                R.id.tabLeave -> {
                    fm.replace(R.id.frame,leaveFragment)
                    fm.commit()
                }

            }
            // False tells the navigation view not to mark the tapped item selected.
            false
        }
    }

    override fun onResume() {
        super.onResume()

        // This fires the listener. On first resume the frame is empty, so the listener commits
        // nothing and the fallback below adds the dashboard.
        navigationView.setSelectedItemId(R.id.tabDashboard)
        stopService()
        var f = fragmentManager.findFragmentById(R.id.frame)
        if(f == null){
            val fm = fragmentManager.beginTransaction()
            fm.replace(R.id.frame, dashboardFragment)
            fm.commit()
        }

        // Restarts only with at least 5 stored locations, after the cancel above.
        if((application as MyApplication).getTotalLocationSize() > 4){
            startService()
        }

    }

    /**
     * Callers must be on API 21 or higher.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startService() {
        GCMUtil.getInstance()?.startService(this)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun stopService() {
        GCMUtil.getInstance()?.cancel(this)
    }

}
