/*
 * Declares the Retrofit calls for account access: sign-in, sign-up, activation codes, password
 * reset, and phone or social login. Every call is a POST to a path relative to the client's base
 * URL. Each returns a Deferred GeneralResponse carrying UserData, which a caller awaits, using
 * isRequestSuccess to tell success from failure. Every call except onResendCode sends form-encoded
 * fields.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.data.Model.UserData.UserData

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthenticationEndPoint {
    /**
     * device_id is nullable and is left out of the form when null, while device_type is always
     * sent.
     */
    @FormUrlEncoded
    @POST("signIn")
    fun onLogin(@Field("phone") phone: String,
                @Field("password") password: String,
                @Field("device_id") device_id: String?,
                @Field("device_type") device: String): Deferred<GeneralResponse<UserData>>


    /**
     * All eight fields are non-null Strings, so every one of them is always present in the form,
     * including country_iso and city_id.
     */
    @FormUrlEncoded
    @POST("signUp")
    fun onRegester(@Field("name") name: String,
                   @Field("phone") phone: String,
                   @Field("email") email: String,
                   @Field("password") password: String,
                   @Field("country_iso") country_iso: String,
                   @Field("city_id") city_id: String,
                   @Field("device_id") device_id: String,
                   @Field("device_type") device_type: String): Deferred<GeneralResponse<UserData>>

    /**
     * Takes no parameters and has no form encoding, so the request names no user or phone in its
     * own fields.
     */
    @POST("sendActivation")
    fun onResendCode(): Deferred<GeneralResponse<UserData>>

    /**
     * Only the code is sent; like onResendCode, its fields name no user.
     */
    @FormUrlEncoded
    @POST("accountActivation")
    fun onActiveAcount(@Field("code") code: String): Deferred<GeneralResponse<UserData>>

    @FormUrlEncoded
    @POST("forgetPassword")
    fun onForgetPassword(@Field("phone") phone: String): Deferred<GeneralResponse<UserData>>

    /**
     * The code parameter is sent under the key activitionCode and pass under password.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    fun onResetePassword(@Field("activitionCode") code: String,
                         @Field("password") pass: String): Deferred<GeneralResponse<UserData>>

    /**
     * social_id is nullable and is omitted when null, so the same route accepts a phone login with
     * or without a social id.
     */
    @FormUrlEncoded
    @POST("mobileLogin")
    fun onMobilePhone(@Field("social_id") social_id: String?,
                      @Field("phone") phone: String,
                      @Field("country_iso") country_iso: String,
                      @Field("device_id") device_id: String,
                      @Field("device_type") device_type: String): Deferred<GeneralResponse<UserData>>


    /**
     * Unlike onMobilePhone, social_id is required here and no phone is sent.
     */
    @FormUrlEncoded
    @POST("checkUserSignInSocial")
    fun onSocialLogin(@Field("name") name: String,
                      @Field("email") email: String,
                      @Field("social_id") social_id: String,
                      @Field("device_id") device_id: String,
                      @Field("device_type") device_type: String): Deferred<GeneralResponse<UserData>>

}
