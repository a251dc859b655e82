package com.brareto.sa.data.Model.ProductDeatils

import com.google.gson.annotations.SerializedName

/**
 * An addition offered with a product.
 */
data class Addition(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("price")
    var price: String = ""
)
