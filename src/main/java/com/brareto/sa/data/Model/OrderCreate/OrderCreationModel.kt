/*
 * Gson maps the server's JSON reply to an order-creation request onto these fields.
 */
package com.brareto.sa.data.Model.OrderCreate

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can construct it and absent keys stay empty or 0.
 */
data class OrderCreationModel(
        @SerializedName("key") var key: String = "",
        @SerializedName("message_ar") var messageAr: String = "",
        @SerializedName("message_en") var messageEn: String = "",
        @SerializedName("order_id") var orderId: Int = 0,
        @SerializedName("store_id") var store_id: Int = 0,
        @SerializedName("order_status") var orderStatus: String = "",
        @SerializedName("title") var title: String = ""
)
