package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One choice of a product feature (picked in the feature's spinner).
 * The spinner writes `selected`; the cart reads `isSelected`: both name the one flag.
 */
data class Propsarr(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null
) : Serializable {
    var selected: Boolean = false
    val isSelected: Boolean get() = selected
}
