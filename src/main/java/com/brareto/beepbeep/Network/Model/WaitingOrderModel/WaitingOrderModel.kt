package com.brareto.beepbeep.Network.Model.WaitingOrderModel

import com.google.gson.annotations.SerializedName

/**
 * An order waiting for a delegate near a store (nearWaitingOrders): the client, the order text and
 * the distances in km from the delegate to the store and from the store to the client.
 */
data class WaitingOrderModel(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("avatar")
    var avatar: String? = null,
    @SerializedName("date")
    var date: String? = null,
    @SerializedName("client_name")
    var clientName: String? = null,
    @SerializedName("details")
    var details: String? = null,
    @SerializedName("distance_to_store")
    var distanceToStore: Double = 0.0,
    @SerializedName("distance_to_client")
    var distanceToClient: Double = 0.0
)
