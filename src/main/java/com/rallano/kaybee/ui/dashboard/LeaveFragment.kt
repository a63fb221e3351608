/*
 * Leave tab: a TabFragment titled with the tab_leave string.
 */
package com.rallano.kaybee.ui.dashboard

import com.rallano.kaybee.R

class LeaveFragment : TabFragment(R.string.tab_leave)
