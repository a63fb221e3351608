/*
 * Holds the parsed reply of get_profile, matching the android, common and user blocks to their
 * JSON keys through Gson.
 */
package com.rallano.kaybee.model.profile

import com.rallano.kaybee.model.comman.Android
import com.rallano.kaybee.model.comman.Common
import com.google.gson.annotations.SerializedName

data class ProfileResponse(@SerializedName("android") val android: Android,
                           @SerializedName("common") val common: Common,
                           @SerializedName("user") val user: User)
