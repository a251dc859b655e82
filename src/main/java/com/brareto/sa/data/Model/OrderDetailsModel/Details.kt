/*
 * Serializable key/value pair that Gson fills from JSON; fields stay null when absent.
 */
package com.brareto.sa.data.Model.OrderDetailsModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Details(): Serializable {
    @SerializedName("key")
    var key: String? = null
    @SerializedName("value")
    var value: String? = null
}
