package com.brareto.sa.data.Model.CategoryModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A store category of the home screen; its slug selects the places listed for it.
 */
data class CategoryModel(
    @SerializedName("slug")
    var slug: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("icon")
    var icon: String = ""
) : Serializable
