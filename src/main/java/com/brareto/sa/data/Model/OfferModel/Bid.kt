/*
 * Describes one provider's bid as Gson reads it: price and currency, delivery time, distances to
 * store and client, rating and provider details.
 */
package com.brareto.sa.data.Model.OfferModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor and Gson keeps
 * these defaults for keys absent from the JSON.
 */
class Bid(
    @SerializedName("avatar")
    var avatar:String = "",

    @SerializedName("best_offer")
    var bestOffer:Boolean = false,

    @SerializedName("deliver_time")
    var deliverTime:String = "",

    @SerializedName("distance_provider_to_client")
    var distanceProviderToClient:Double = 0.0,

    @SerializedName("distance_provider_to_store")
    var distanceProviderToStore:Double = 0.0,


    @SerializedName("id")
    var id:Int = 0,

    @SerializedName("num_rating")
    var numRating:String = "",


    @SerializedName("price")
    var price:Double = 0.0,

    @SerializedName("num_bids")
    var num_bids:Int = 0,

    @SerializedName("provider_name")
    var providerName:String = "",

    @SerializedName("rating")
    var rating:Float = 0.0f,

    @SerializedName("currency")
    var currency:String = "",

    @SerializedName("lower")
    var lower:String = "",
) : Serializable
