/*
 * Holds settlement figures read by Gson from JSON: app percentage, total price and item id as
 * strings, plus an integer send number.
 */
package com.brareto.sa.data.Model.SettelmentModel

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys mix naming styles, so each field names its key explicitly.
 */
data class SettelmentModel(@SerializedName("appPercent") var appPercent: String="",
                           @SerializedName("hasGoogle") var hasGoogle: String="",
                           @SerializedName("item_id") var itemId: String="",
                           @SerializedName("SendNumber") var sendNumber: Int=0,
                           @SerializedName("total_Price") var totalPrice: String="")
