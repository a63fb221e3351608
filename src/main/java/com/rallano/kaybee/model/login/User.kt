/*
 * Gson model of the logged-in user: auth key, id, and flags for whether the day's check-in and
 * check-out are done.
 */
package com.rallano.kaybee.model.login

import com.google.gson.annotations.SerializedName

data class User(@SerializedName("auth_key") val authKey: String,
                @SerializedName("id") val id: String,
                @SerializedName("check_in") val checkIn: Boolean,
                @SerializedName("check_out") val checkOut: Boolean)
