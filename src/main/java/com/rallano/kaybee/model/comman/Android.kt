/*
 * Gson model of the server's Android version and its force-update flag.
 */
package com.rallano.kaybee.model.comman

import com.google.gson.annotations.SerializedName

data class Android(@SerializedName("version") val version: String,
                   @SerializedName("force_update") val forceUpdate: Boolean)
