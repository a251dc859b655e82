package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

/**
 * A place shown in the home sliders.
 */
data class Slider(
    @SerializedName("icon")
    var icon: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("desc")
    var desc: String = "",
    @SerializedName("rate")
    var rate: Float = 0f,
    @SerializedName("distance")
    var distance: String = "",
    @SerializedName("offer")
    var offer: String = "false",
    @SerializedName("offer_amount")
    var offerAmount: String = ""
)
