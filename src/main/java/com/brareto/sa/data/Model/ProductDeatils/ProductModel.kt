/*
 * Holds one product's details as parsed by Gson, binding each property to its exact JSON key,
 * including the capitalised "ProductName"; price comes both as text and as an Int.
 */
package com.brareto.sa.data.Model.ProductDeatils

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor, and absent keys
 * keep those defaults.
 */
data class ProductModel(
    @SerializedName("addition")
    var addition: List<Addition> = listOf(),
    @SerializedName("department_id")
    var departmentId: String = "",
    @SerializedName("details")
    var details: String = "",
    @SerializedName("place_id")
    var placeId: String = "",
    @SerializedName("price")
    var price: String = "",
    @SerializedName("priceValue")
    var priceValue: Int = 0,
    @SerializedName("product_id")
    var productId: String = "",
    @SerializedName("ProductName")
    var productName: String = "",
    @SerializedName("productProfile")
    var productProfile: String = "",
    @SerializedName("timeAdd")
    var timeAdd: String = ""
)
