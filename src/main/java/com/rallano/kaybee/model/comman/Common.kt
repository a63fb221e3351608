/*
 * Gson model of the status block that answers carry: a code, a message and a login flag.
 */
package com.rallano.kaybee.model.comman

import com.google.gson.annotations.SerializedName

data class Common(@SerializedName("status") val status: Int,
                  @SerializedName("message") val message: String,
                  @SerializedName("user_login") val userLogin: Boolean)
