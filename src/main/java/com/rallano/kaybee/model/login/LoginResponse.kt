/*
 * Gson login answer: the common status block plus the user.
 */
package com.rallano.kaybee.model.login

import com.rallano.kaybee.model.comman.Common
import com.google.gson.annotations.SerializedName

data class LoginResponse(@SerializedName("common") val common: Common,
                         @SerializedName("user") val user: User)
