/*
 * Holds one place as Gson reads it from JSON and as it is passed whole through Java serialization.
 * It mixes map data, such as coordinates, name and address, with store data, such as hub, menus,
 * offers, images and payment methods. Its one method, isContract, decides from the two hub fields
 * alone whether the place is a contract place.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Alternate names let one class read payloads that use either key, so "lat" or "place_lat" both
 * fill lat, and "lng", "place_lng" or "long" all fill lng. Fields with no annotation are still
 * matched by their own names. open_status and offer keep their "false" defaults as text, not
 * booleans. Every list element type held here must itself be serializable for writing to succeed.
 */
data class PlaceGoogleModel(
    var open_status: String? = "false",
    var mModelsincard: ArrayList<Product> = arrayListOf(),
    @SerializedName("price")
    var price: Double = 0.0,
    @SerializedName("cover")
    var cover: String = "",
    @SerializedName("hub_id")
    var hub_id: String = "",
    @SerializedName("hub_code")
    var hub_code: String = "",
    @SerializedName("distance")
    var distance: String = "",
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("email")
    var email: String = "",
    @SerializedName("available")
    var available: String = "",
    @SerializedName("id")
    var id: Int = 0,
    var offer: String = "false",
    @SerializedName("offer_amount")
    var offer_amount: String = "",
    @SerializedName("offer_max")
    var offer_max: String = "",
    @SerializedName("menus")
    var menus: List<String> = listOf(),
    @SerializedName("num_comments")
    var numComments: Int = 0,
    @SerializedName("num_rating")
    var numRating: Int = 0,
    @SerializedName("opening_hours")
    var openingHours: List<String> = listOf(),
    @SerializedName("parent_id")
    var parentId: Int = 0,
    @SerializedName("phone")
    var phone: String = "",
    @SerializedName("rate")
    var rate: Float = 0f,
    @SerializedName("website")
    var website: String = "",
    @SerializedName(value = "lng", alternate = arrayOf("place_lng", "long"))
    var lng: Double = 0.0,
    @SerializedName(value = "name", alternate = arrayOf("place_name"))
    var name: String = "",
    @SerializedName(value = "lat", alternate = arrayOf("place_lat"))
    var lat: Double = 0.0,
    @SerializedName(value = "icon", alternate = arrayOf("place_icon"))
    var icon: String = "",
    @SerializedName(value = "address", alternate = arrayOf("place_address"))
    var address: String = "",
    @SerializedName("place_id")
    var placeId: String = "",
    @SerializedName("menucategories")
    var menucategories: List<MenuCategory> = listOf(),
    @SerializedName("paymentMethods")
    var paymentMethods: List<PaymentModel> = listOf(),
    @SerializedName("place_ref")
    var placeRef: String = "",
    @SerializedName("place_website")
    var placeWebsite: String = "",
    @SerializedName("details")
    var details: String = "",
    var paymentType :String? = null,
    @SerializedName(value = "images")
    var images: ArrayList<String>? = null,

) : Serializable {

    // A place counts as a contract when it has a hub code or a hub id.
    fun isContract(): Boolean{

        // isNotBlank treats whitespace as empty, so hub_code " " with hub_id "" gives false. With
        // the "" defaults, a place whose JSON has neither hub key is not a contract.
        return (hub_code.isNotBlank() || hub_id.isNotBlank())
    }
}
