package com.brareto.sa.data.Model.SettingsModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One of the user's coupons; isSelect is the list's selection state, not a server field.
 */
data class Coubon(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("value")
    var value: String? = null,
    var isSelect: Boolean = false
) : Serializable
