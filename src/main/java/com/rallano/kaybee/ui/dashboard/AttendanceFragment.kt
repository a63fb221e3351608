package com.rallano.kaybee.ui.dashboard

import androidx.fragment.app.Fragment

/**
 * Built by MainActivity; no tab shows it.
 */
class AttendanceFragment : Fragment()
