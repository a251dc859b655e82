package com.brareto.sa.data.Model.SettingsModel

import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The app settings from the settings call: the payment methods offered and the user's coupons.
 */
data class SettingsModel(
    @SerializedName("paymentMethods")
    var paymentMethods: MutableList<PaymentModel> = mutableListOf(),
    @SerializedName("usercopouns")
    var usercopouns: MutableList<Coubon> = mutableListOf()
) : Serializable
