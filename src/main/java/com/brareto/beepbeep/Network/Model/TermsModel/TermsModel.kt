package com.brareto.beepbeep.Network.Model.TermsModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The text pages of the app (privacy, about_app, terms); each call fills its own key.
 */
data class TermsModel(
    @SerializedName("privacy")
    var privacy: String? = null,
    @SerializedName("about")
    var about: String? = null,
    @SerializedName("terms")
    var terms: String? = null
) : Serializable
