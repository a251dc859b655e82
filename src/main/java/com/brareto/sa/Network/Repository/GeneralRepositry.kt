/*
 * Each method forwards to a GeneralEndPoint method with a similar name, awaits its Deferred inside
 * safeApiCallData and passes the same error text.
 */
package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.GeneralEndPoint
import com.brareto.sa.Network.Networking.BaseRepository

/**
 * App-wide lookups that need no input: intro slides, countries, FAQ, texts and settings.
 */
class GeneralRepositry(val api: GeneralEndPoint) : BaseRepository() {

    /**
     * Calls onGetSlidder on the endpoint; the spellings differ, so renaming one side means
     * following the other.
     */
    suspend fun onGetSlider() = safeApiCallData(
        call = { api.onGetSlidder().await() },
        errorMessage = "Error Fetching  Data")

    suspend fun getCountries() = safeApiCallData(
        call = { api.onGetCountries().await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetFaqs() = safeApiCallData(
        call = { api.onGetFaqs().await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetShareTitle() = safeApiCallData(
        call = { api.onGetShareTitle().await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Privacy, about and terms are three separate requests, so a screen that shows all three must
     * make all three calls.
     */
    suspend fun getPrivacy() = safeApiCallData(
        call = { api.getPrivacy().await() },
        errorMessage = "Error Fetching  Data")

    suspend fun getAbout() = safeApiCallData(
        call = { api.getAbout().await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Forwards to geTerms, which is spelled differently from this wrapper.
     */
    suspend fun getTerms() = safeApiCallData(
        call = { api.geTerms().await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetSettings() = safeApiCallData(
        call = { api.onGetSettings().await() },
        errorMessage = "Error Fetching  Data")
}
