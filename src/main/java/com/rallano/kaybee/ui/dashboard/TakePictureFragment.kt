/*
 * Picture tab: a TabFragment titled with the tab_picture string.
 */
package com.rallano.kaybee.ui.dashboard

import com.rallano.kaybee.R

class TakePictureFragment : TabFragment(R.string.tab_picture)
