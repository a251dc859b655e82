package com.brareto.sa.data.Model.HomeAds

import com.google.gson.annotations.SerializedName

/**
 * An ad shown under the home lists.
 */
data class BottomAd(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("image")
    var image: String = ""
)
