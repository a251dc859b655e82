package com.brareto.sa.data.Model.Delegate.OrderDertails

import com.brareto.sa.data.Model.OrderDetailsModel.Details
import com.google.gson.annotations.SerializedName

/**
 * An order waiting for a delegate near his location, with his distances to the store and to
 * the client.
 */
class NearOrderModel {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("client_name")
    var clientName: String? = null

    @SerializedName("details")
    var details: List<Details> = listOf()

    @SerializedName("distance_to_store")
    var distanceToStore: Double = 0.0

    @SerializedName("distance_to_client")
    var distanceToClient: Double = 0.0
}
