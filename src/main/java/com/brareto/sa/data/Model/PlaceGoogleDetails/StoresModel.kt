package com.brareto.sa.data.Model.PlaceGoogleDetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A page of Google places found by name (searchStores without a slug).
 */
data class StoresModel(
    @SerializedName("places")
    var places: List<PlaceGoogleModel> = listOf(),
    @SerializedName("next_page_token")
    var nextPageToken: String = ""
) : Serializable
