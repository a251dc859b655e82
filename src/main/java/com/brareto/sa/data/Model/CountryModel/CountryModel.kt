/*
 * Gson model for the whole response, holding the country list and the current country;
 * onGetCountry turns the list into display labels.
 */
package com.brareto.sa.data.Model.CountryModel

import com.google.gson.annotations.SerializedName

data class CountryModel(
    @SerializedName("countries")
    var countries: List<Country> = listOf(),
    @SerializedName("currentCountry")
    var currentCountry: CurrentCountry = CurrentCountry()


) {
    fun onGetCountry(): ArrayList<String> {
        val countriesName = ArrayList<String>()
        countries.forEach {

            // Each label joins iso with key in parentheses, so iso EG with key 20 gives EG(20).
            countriesName.add("${it.iso}(${it.key})")
        }
        return countriesName
    }
}
