/*
 * Gson maps one order's JSON into this flat model of client, store, distance, price and status
 * data. Each parameter has a default, so a key missing from the reply leaves an empty string or
 * zero.
 */
package com.brareto.sa.data.Model.OrderDetailsModel

import com.google.gson.annotations.SerializedName

data class OrderModel(
        @SerializedName("avatar") var avatar: String = "",
        @SerializedName("client_name") var clientName: String = "",
        @SerializedName("conversation_id") var conversationId: Int = 0,
        @SerializedName("currency") var currency: String = "",
        @SerializedName("date") var date: String = "",
        @SerializedName("deliver_time") var deliverTime: String = "",
        @SerializedName("details") var details: String = "",
        @SerializedName("distance_to_client") var distanceToClient: Double = 0.0,
        @SerializedName("distance_to_store") var distanceToStore: Double = 0.0,
        @SerializedName("id") var id: Int = 0,
        @SerializedName("store_icon", alternate = ["place_icon"]) var placeIcon: String = "",
        @SerializedName("store_name", alternate = ["place_name"]) var placeName: String = "",
        @SerializedName("price") var price: String = "",
        @SerializedName("status_") var status_: String = "",
        @SerializedName("rate") var rate: Double = 0.0,
        @SerializedName("status") var status: String = ""
)
