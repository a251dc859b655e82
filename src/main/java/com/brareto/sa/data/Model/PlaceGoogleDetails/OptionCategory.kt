/*
 * Gson-mapped group of Option entries listed under one category title.
 */
package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * hasSelect keeps its flag as text, defaulting to the string "false" rather than a Boolean.
 */
data class OptionCategory(

        @field:SerializedName("category_title")
        var catTitle: String = "",
        @SerializedName("hasSelect")
        var hasSelect: String = "false",
        @field:SerializedName("options")
        var listOptions: List<Option> = emptyList()


) : Serializable
