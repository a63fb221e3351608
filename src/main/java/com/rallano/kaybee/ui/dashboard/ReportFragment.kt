/*
 * Report tab: a TabFragment titled with the tab_report string.
 */
package com.rallano.kaybee.ui.dashboard

import com.rallano.kaybee.R

class ReportFragment : TabFragment(R.string.tab_report)
