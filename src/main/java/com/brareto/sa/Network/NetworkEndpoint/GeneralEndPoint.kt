/*
 * Declares parameterless Retrofit calls for app-wide content: countries, about, privacy and terms
 * texts, settings, share title, FAQs and intro slides. All of them are POSTs except FAQs, which
 * uses GET. None sends fields, and each result arrives in a Deferred GeneralResponse whose data
 * holds the named model or list.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.beepbeep.Network.Model.TermsModel.TermsModel
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.CountryModel.CountryModel
import com.brareto.sa.data.Model.IntroActivity.IntroModel
import com.brareto.sa.data.Model.Questions.Questions
import com.brareto.sa.data.Model.Setting.SettingModel
import com.brareto.sa.data.Model.SettingsModel.SettingsModel

import kotlinx.coroutines.Deferred

import retrofit2.http.GET
import retrofit2.http.POST

interface GeneralEndPoint {
    @POST("countries")
    fun onGetCountries(): Deferred<GeneralResponse<CountryModel>>

    /**
     * About, privacy and terms all decode into TermsModel and differ only by path.
     */
    @POST("about_app")
    fun getAbout(): Deferred<GeneralResponse<TermsModel>>

    @POST("privacy")
    fun getPrivacy(): Deferred<GeneralResponse<TermsModel>>

    @POST("terms")
    fun geTerms(): Deferred<GeneralResponse<TermsModel>>

    /**
     * onGetSettings and getSetting use different paths and decode into different models,
     * SettingsModel and SettingModel, so the similar names are easy to swap.
     */
    @POST("settings")
    fun onGetSettings(): Deferred<GeneralResponse<SettingsModel>>

    @POST("user/condition")
    fun getSetting(): Deferred<GeneralResponse<SettingModel>>

    @POST("share_title")
    fun onGetShareTitle(): Deferred<GeneralResponse<UtilModel>>

    /**
     * This is the only GET here, and its data decodes as a list, as it does for intro.
     */
    @GET("faqs")
    fun onGetFaqs(): Deferred<GeneralResponse<List<Questions>>>

    @POST("intro")
    fun onGetSlidder(): Deferred<GeneralResponse<List<IntroModel>>>
}
