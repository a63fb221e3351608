/*
 * Base class for the bottom tabs' fragments. Each subclass passes a string resource and gets a
 * centered TextView that shows it, built in code with no layout inflated.
 */
package com.rallano.kaybee.ui.dashboard

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * A bottom tab's fragment: it shows the tab's title.
 */
open class TabFragment(@StringRes private val title: Int) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        view.setText(title)
        view.gravity = Gravity.CENTER
        // The padding is 24 raw pixels, top and bottom only.
        view.setPadding(0, 24, 0, 24)
        return view
    }
}
