/*
 * Holds one nullable "key" and "value" string pair read by Gson.
 */
package com.brareto.sa.data.Model.OfferModel

import com.google.gson.annotations.SerializedName

class Details{
    @SerializedName("key")
    var key: String? = null

    @SerializedName("value")
    var value: String? = null
}
