/*
 * Flat Gson record for the current country, carrying the same fields as Country except flag and
 * cities.
 */
package com.brareto.sa.data.Model.CountryModel

import com.google.gson.annotations.SerializedName

data class CurrentCountry(
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("iso")
    var iso: String = "",
    @SerializedName("key")
    var key: String = "",
    @SerializedName("name")
    var name: String = ""
)
