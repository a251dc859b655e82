/*
 * Holds the details of one order as decoded by Gson from JSON, covering prices, payment, store or
 * place, courier, provider, bid and delivery and pickup coordinates. Every constructor parameter
 * has a default, so Kotlin also gives the class a no-argument constructor, which lets Gson build
 * it and leave keys missing from the JSON at their defaults. Prices are kept as strings and are
 * turned into numbers only by onGetPrice, which adds the order and delivery amounts. The class
 * implements Serializable so an instance can be written with Java serialization.
 */
package com.brareto.sa.data.Model.OrderDetailsModel

import com.brareto.sa.data.Model.OfferModel.Bid
import com.brareto.sa.data.Model.PlaceGoogleDetails.Branche
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OrderDetailsModel(
    var barq_delivery_price_app_percentage: String = "",
    var barq_order_status: String = "",
    var barq_total_price: String = "",
    var courier_mobile: String = "",
    var courier_name: String = "",
    var store_status: String = "",
    @SerializedName("branches")
    var branches: List<Branche> = listOf(),
    @SerializedName("hub_id")
    var hub_id: String = "",
    @SerializedName("hub_code")
    var hub_code: String = "",
    @SerializedName("paymentMethod_")
    var paymentMethod_: String = "",
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("place_id")
    var place_id: String = "",
    @SerializedName("payment_type")
    var payment_type: String = "",
    @SerializedName("orderStep")
    var orderStep: String? = "",
    @SerializedName("payment_status")
    var payment_status: Int = 0,
    @SerializedName("num_bids")
    var num_bids: Int = 0,
    @SerializedName("price")
    var price: String = "",
    @SerializedName("provider_avatar")
    var providerAvatar: String = "",
    @SerializedName("provider_id")
    var providerId: String = "",
    @SerializedName("provider_name")
    var providerName: String = "",
    @SerializedName("provider_rate")
    var providerRate: Float = 0F,
    @SerializedName("user_id")
    var userId: Int = 0,
    @SerializedName("avatar")
    var avatar: String = "",
    @SerializedName("conversation_id")
    var conversationId: Int = 0,
    @SerializedName("deliver_address")
    var deliverAddress: String = "",
    @SerializedName("deliver_lat")
    var deliver_lat: Double = 0.0,
    @SerializedName("deliver_long")
    var deliver_long: Double = 0.0,
    @SerializedName("deliver_time")
    var deliverTime: String = "",
    @SerializedName("delivery_price")
    var deliveryPrice: String = "",
    @SerializedName("details")
    var details: List<Details> = listOf(),
    @SerializedName("distance_to_client")
    var distanceToClient: Double? = 0.0,
    @SerializedName("app_percentage")
    var discount: String = "",
    @SerializedName("distance_to_store")
    var distanceToStore: Double? = 0.0,
    @SerializedName("expected_price_msg")
    var expectedPriceMsg: String = "",
    @SerializedName("have_invoice")
    var haveInvoice: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("max_expected_price")
    var maxExpectedPrice: Double = 0.0,
    @SerializedName("min_expected_price")
    var minExpectedPrice: Double = 0.0,
    @SerializedName("order_price")
    var orderPrice: String = "",
    @SerializedName("rating")
    var rating: Float = 0F,
    @SerializedName("receive_address")
    var receiveAddress: String? = "",
    @SerializedName("receive_lat")
    var receive_lat: Double = 0.0,
    @SerializedName("receive_long")
    var receive_long: Double = 0.0,
    @SerializedName("status")
    var status: String = "",
    @SerializedName("has_contract")
    var has_contract: String = "false",
    @SerializedName("status_")
    var status_: String = "",
    @SerializedName("date")
    var date: String = "",
    @SerializedName(value = "store_icon", alternate = ["place_icon"])
    var storeIcon: String = "",
    @SerializedName("store_id")
    var storeId: Int = 0,
    @SerializedName(value = "store_name", alternate = ["place_name"])
    var storeName: String = "",
    @SerializedName("store_type")
    var storeType: String = "",
    @SerializedName("paymentMethod")
    var paymentMethod: String = "",
    @SerializedName("bid")
    var bid:Bid?=null,
    @SerializedName("username")
    var username:String="",
    @SerializedName("reachedStore")
    var reachedStore:String="",
    @SerializedName("deserved_balance")
    var deservedBalance:String="",
    @SerializedName("total_price")
    var totalPrice:String?="",
    @SerializedName("priceBefore")
    var priceBefore:String?="",

    ):Serializable {
    // Returns the order price plus the delivery price as a string. For example, "25" and "5" give
    // "30.0"; an absent (empty) price counts as 0.
    fun onGetPrice():String{
        val price = (orderPrice.toDoubleOrNull() ?: 0.0) + (deliveryPrice.toDoubleOrNull() ?: 0.0)
        // Double.toString keeps binary rounding and switches to exponent form for large sums, so
        // "0.1" and "0.2" give "0.30000000000000004" and a total of 10000000 gives "1.0E7".
        return price.toString()
    }
}
