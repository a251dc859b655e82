/*
 * Gson-mapped payment method identified by a key and a name.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isSelect has no SerializedName, so Gson matches it by its field name.
 */
data class PaymentModel(

        @field:SerializedName("key")
        var key: String = "",
        @field:SerializedName("name")
        var name: String = "",
    var isSelect: Boolean=false


) :Serializable
