package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.brareto.sa.Listners.IPlaceRow
import com.brareto.sa.data.Model.PlaceGoogleDetails.Option
import com.brareto.sa.data.Model.PlaceGoogleDetails.OptionCategory
import com.brareto.sa.data.Model.PlaceGoogleDetails.PriceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * lastPrice defaults to price parsed as a Double, or 0.0 when price is not a number (as in the
 * no-arg constructor Gson builds a Product with, where price is still ""). mCount starts at 1
 * when count is absent. Serializable: every nested element type in the lists must also be
 * Serializable for Java serialization to succeed.
 */
data class Product(
    @SerializedName("sku")
    var sku: String = "",
    @SerializedName("serial_no")
    var serial_no: String = "",
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("image")
    var image: String = "",
    val pricearr: List<PriceModel>?=null,
    @SerializedName("menu_category_id")
    var menuCategoryId: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("price")
    var price: String = "",
    @SerializedName("l_price")
    var lPrice: String = "",
    @SerializedName("m_price")
    var mPrice: String = "",
    @SerializedName("s_price")
    var sPrice: String = "",
    var mSizePrice : String = "",
    @SerializedName("options")
    var options: List<Option> = listOf(),
    @SerializedName("options2")
    var options2: List<OptionCategory> =   listOf(),
    @SerializedName("productfeatures")
    var productFeatures: List<Productfeature> = arrayListOf(),
    @SerializedName("count")
    var mCount: Int = 1,
    var select: Boolean = false,
    var size: String = "",
    var selectedDetails: String = "",
    var lastPrice: Double = price.toDoubleOrNull() ?: 0.0,
    var singlePrice: Double=0.0

) : IPlaceRow, Serializable {



}
