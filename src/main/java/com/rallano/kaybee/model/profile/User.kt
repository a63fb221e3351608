/*
 * Carries the user block of a profile reply, filled by Gson from its snake_case JSON keys; checkIn
 * and checkOut are the only Boolean fields, and every other field arrives as a String.
 */
package com.rallano.kaybee.model.profile

import com.google.gson.annotations.SerializedName

data class User(@SerializedName("check_in") val checkIn: Boolean,
                @SerializedName("check_out") val checkOut: Boolean,
                @SerializedName("id") val id: String,
                @SerializedName("mobile_no") val mobileNo: String,
                @SerializedName("name") val name: String,
                @SerializedName("profile_image") val profileImage: String,
                @SerializedName("role") val role: String,
                @SerializedName("user_email") val userEmail: String,
                @SerializedName("username") val username: String)
