/*
 * Wraps the list of Bid objects under "data" with the "paymentMethod" string.
 */
package com.brareto.sa.data.Model.OfferModel

import com.google.gson.annotations.SerializedName

class BidResponse(

    @SerializedName("data")
    var data: List<Bid> = emptyList(),

    @SerializedName("paymentMethod")
    var paymentMethod: String = ""
)
