/*
 * Gson answer that holds only the common status block.
 */
package com.rallano.kaybee.model.comman

import com.google.gson.annotations.SerializedName

data class CommonResponse(@SerializedName("common") val common: Common)
