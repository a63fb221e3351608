/*
 * Wraps one private SharedPreferences file named after the app's package. Missing booleans read as
 * false and missing strings as null. Every write or clear goes through apply(), which saves the
 * change in the background.
 */
package com.rallano.kaybee.preferences

import android.content.Context

/**
 * Key names shared by the login and splash screens; MainActivity passes the same strings as
 * literals.
 */
const val IS_LOGIN = "is_login"
const val USER_AUTH_KEY = "user_auth_key"
const val USER_TYPE = "user_type"
const val USER_ID = "user_id"
const val IS_CHECK_IN = "is_check_in"
const val IS_CHECK_OUT = "is_check_out"

/**
 * The app's SharedPreferences, read and written under the keys above.
 */
object Preferences {

    private fun preferences(context: Context) = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String): Boolean = preferences(context).getBoolean(key, false)

    fun putBoolean(context: Context, key: String, value: Boolean) = preferences(context).edit().putBoolean(key, value).apply()

    // Null when the key was never stored.
    fun getString(context: Context, key: String): String? = preferences(context).getString(key, null)

    fun putString(context: Context, key: String, value: String) = preferences(context).edit().putString(key, value).apply()

    /**
     * Clears every key, so IS_LOGIN then reads false and SplashActivity routes to the login
     * screen.
     */
    fun removeAll(context: Context) = preferences(context).edit().clear().apply()
}
