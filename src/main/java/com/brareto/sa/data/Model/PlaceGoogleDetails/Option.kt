package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One addition of a product's option group; price is text holding a number.
 */
data class Option(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("price")
    var price: String = "0",
    @SerializedName("currency")
    var currency: String = "",
    var isSelected: Boolean = false
) : Serializable
