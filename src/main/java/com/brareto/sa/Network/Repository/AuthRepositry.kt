/*
 * Wraps each AuthenticationEndPoint call in safeApiCallData. Each lambda builds the request and
 * awaits its Deferred, and every method passes the same error text.
 */
package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.AuthenticationEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.Utils.Constants.Constant

/**
 * Sign-up, phone and social login and account activation. Each call returns the user (with its
 * token) or null after the server message was shown.
 */
class AuthRepositry(val api: AuthenticationEndPoint) : BaseRepository() {

    /**
     * Arguments go through in order, and DEVICETYPE is appended as the last one, so screens never
     * supply the device type. onMobilePhone and onSocialLogin do the same.
     */
    suspend fun register(name: String, phone: String, email: String, password: String,
                         countryIso: String, cityId: String, deviceId: String) = safeApiCallData(
        call = { api.onRegester(name, phone, email, password, countryIso, cityId, deviceId, Constant.AppHttp.DEVICETYPE).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Takes no arguments, so nothing from the caller goes into this request.
     */
    suspend fun onResendCode() = safeApiCallData(
        call = { api.onResendCode().await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onActiveAcount(code: String) = safeApiCallData(
        call = { api.onActiveAcount(code).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onResetePassword(code: String, pass: String) = safeApiCallData(
        call = { api.onResetePassword(code, pass).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * socialId may be null and is forwarded to the endpoint unchanged.
     */
    suspend fun onMobilePhone(socialId: String?, phone: String, countryIso: String, deviceId: String) = safeApiCallData(
        call = { api.onMobilePhone(socialId, phone, countryIso, deviceId, Constant.AppHttp.DEVICETYPE).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onSocialLogin(name: String, email: String, socialId: String, deviceId: String) = safeApiCallData(
        call = { api.onSocialLogin(name, email, socialId, deviceId, Constant.AppHttp.DEVICETYPE).await() },
        errorMessage = "Error Fetching  Data")
}
