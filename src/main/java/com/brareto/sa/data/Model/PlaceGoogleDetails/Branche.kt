package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One branch of a store, with its distance from the user.
 */
data class Branche(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName(value = "lng", alternate = ["long"])
    var lng: Double = 0.0,
    @SerializedName("address")
    var address: String? = null,
    @SerializedName("distance")
    var distance: String? = null
) : Serializable
