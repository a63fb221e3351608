/*
 * Gson shape of the check-in answer: only the common status block.
 */
package com.rallano.kaybee.model.check_in

import com.rallano.kaybee.model.comman.Common
import com.google.gson.annotations.SerializedName

data class CheckInResponse(@SerializedName("common") val common: Common)
