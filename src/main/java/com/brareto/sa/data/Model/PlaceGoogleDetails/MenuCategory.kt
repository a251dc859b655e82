package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.brareto.sa.Listners.IPlaceRow
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A section of a store's menu: a header row of the product list and a chip of the category bar.
 * Used as a HashMap key, so equality and hash come from id and name only: products and select
 * are declared in the body, and changing them (a product added to the cart, a chip selected)
 * does not move the key.
 */
data class MenuCategory(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("name")
    var name: String = ""
) : IPlaceRow, Serializable {
    @SerializedName("products")
    var products: List<Product>? = listOf()

    var select: Boolean = false
}
