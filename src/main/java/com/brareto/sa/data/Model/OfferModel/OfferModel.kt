/*
 * Pairs a Bid from "bid" with an OrderDetailsModel from "order"; each stays null when absent.
 */
package com.brareto.sa.data.Model.OfferModel

import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.google.gson.annotations.SerializedName

class OfferModel() {
    @SerializedName("bid")
    var bid: Bid? = null

    @SerializedName("order")
    var order: OrderDetailsModel? = null

}
