/*
 * Holds the home screen response that Gson maps from JSON: ads, categories, sliders, bottom ads,
 * first stores, and delivery and special-order flags kept as strings.
 */
package com.brareto.sa.data.Model.HomeAds

import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.HomeData.Place
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and keys missing from
 * the JSON keep these defaults. An explicit JSON null can still set a field to null.
 */
data class HomeModel(
    var ads: List<Ad> =listOf(),
    var categories: List<CategoryModel> = listOf(),
    @SerializedName("bottomAd")
    var bottomAd: List<BottomAd> = listOf(),
    @SerializedName("able_to_deliver")
    var able_to_deliver:String="",
    @SerializedName("able_to_deliver_text")
    var able_to_deliver_text:String="",
    @SerializedName("able_to_deliver_remaining")
    var able_to_deliver_remaining:String="",
    @SerializedName("preventSpecialOrders")
    var preventSpecialOrders:String="",
    @SerializedName("able_to_deliver_url")
    var able_to_deliver_url:String="",
    @SerializedName("preventSpecialOrdersText")
    var preventSpecialOrdersText:String="",
    @SerializedName("slider_type")
    var sliderType:String=""
   ,
    @SerializedName("sliders")
    var sliders:List<Slider> =listOf(),
    var firstStore: List<Place> = listOf(),
)
