package com.brareto.sa.data.Model.Addresse

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A saved place of the user (savePlace / savedPlaces), or a picked place not yet saved (id null).
 */
data class AddresseModel(
    @SerializedName("address")
    var address: String? = null,
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("lat")
    var lat: Double? = null,
    @SerializedName("long")
    var long: Double? = null,
    @SerializedName("name")
    var name: String? = null
) : Serializable
