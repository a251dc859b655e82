/*
 * Holds one country as Gson maps it from JSON, with its cities nested as further Country objects
 * that reuse the same fields.
 */
package com.brareto.sa.data.Model.CountryModel

import com.google.gson.annotations.SerializedName

data class Country(
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("iso")
    var iso: String = "",
    @SerializedName("flag")
    var flag: String = "",
    @SerializedName("key")
    var key: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("cities")
    var cities: List<Country> = listOf()
) {
    /**
     * Builds a new list of each city's name in list order, and returns an empty list when cities
     * is empty.
     */
    fun onGetCities(): ArrayList<String> {
        val citiesName = ArrayList<String>()
        cities.forEach {
            citiesName.add(it.name)
        }
        return citiesName
    }

}
