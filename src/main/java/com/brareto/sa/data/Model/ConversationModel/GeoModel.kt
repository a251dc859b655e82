package com.brareto.sa.data.Model.ConversationModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A shared location: the JSON content of a "map" chat message, and the points the order bot
 * shows.
 */
class GeoModel : Serializable {
    @SerializedName("lat")
    var lat: Double = 0.0

    @SerializedName("lang")
    var lang: Double = 0.0

    @SerializedName("addresse")
    var addresse: String? = null
}
