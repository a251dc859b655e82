/*
 * Holds the optional fields that small utility responses return, each read by Gson from the key in
 * its SerializedName. A response fills only the keys it carries, and the rest keep their defaults:
 * null for most strings, empty for points, and zero or false for numbers and flags. Being
 * Serializable, an instance can be written out by Java serialization.
 */
package com.brareto.sa.Network.Model.UtilModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UtilModel : Serializable {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("content")
    var content: String? = null

    /**
     * Some property names differ from their keys: isAllow_km_price reads allow_km_price, ticketId
     * reads ticket_id, conversation reads conversation_id and orderId reads order_id.
     */
    @SerializedName("allow_km_price")
    var isAllow_km_price = false

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("ui_type")
    var ui_type: String? = null

    @SerializedName("max_expected_price")
    var max_expected_price = 0.0

    @SerializedName("min_expected_price")
    var min_expected_price = 0.0

    @SerializedName("share_title")
    var share_title: String? = null


    @SerializedName("points")
    var points: String? = ""


    @SerializedName("url")
    var url: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("ticket_id")
    var ticketId = 0

    @SerializedName("whatsphone")
    var whatsphone: String? = null

    @SerializedName("conversation_id")
    var conversation = 0


    @SerializedName("num_notifications")
    var num_notifications = 0


    @SerializedName("orderStep")
    var orderStep: String? = null

    @SerializedName("order_id")
    var orderId = 0
}
