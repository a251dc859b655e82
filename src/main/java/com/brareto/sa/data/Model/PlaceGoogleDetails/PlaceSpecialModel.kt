/*
 * Gson-mapped bundle of one store's details with its branches, accepted payment methods and a
 * delegate flag.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * This is a plain class, not a data class, so equals compares references, and every field defaults
 * to empty or false.
 */
class PlaceSpecialModel(


        @field:SerializedName("branches")
        var branches: List<Branche> = emptyList(),
        @field:SerializedName("paymentMethods")
        var paymentMethods: List<PaymentModel> = emptyList(),
        @field:SerializedName("delegate")
        var delegate: Boolean = false,
        @field:SerializedName("store")
        var store: PlaceGoogleModel = PlaceGoogleModel()


) : Serializable
