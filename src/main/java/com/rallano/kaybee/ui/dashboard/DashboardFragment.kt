/*
 * Dashboard tab: a TabFragment titled with the tab_dashboard string.
 */
package com.rallano.kaybee.ui.dashboard

import com.rallano.kaybee.R

class DashboardFragment : TabFragment(R.string.tab_dashboard)
