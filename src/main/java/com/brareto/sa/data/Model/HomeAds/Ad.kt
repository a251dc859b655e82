package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

/**
 * One image of the home ads slider.
 */
data class Ad(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("image")
    var image: String = ""
)
