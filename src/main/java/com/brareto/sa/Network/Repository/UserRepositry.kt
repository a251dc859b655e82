/*
 * Forwards each request to a UserEndPoint method and awaits its Deferred inside a BaseRepository
 * wrapper. Contact, notification-setting edits, logout and coupon go through safeApiCallRequest,
 * and the rest go through safeApiCallData. The return types are inferred, so swapping a wrapper
 * changes what every caller receives.
 */
package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.UserEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import okhttp3.MultipartBody
import retrofit2.await

/**
 * The signed-in user's own data: profile, password, addresses, coupons, tickets, reviews and
 * notification settings. Calls whose reply is only a confirmation return the server message.
 */
class UserRepositry(val api: UserEndPoint) : BaseRepository() {

    /**
     * A null part sends the plain form; a picked image goes as the multipart "avatar" part.
     */
    suspend fun onUpdateProfile(name: String, email: String, cityId: String, gender: String,
                                part: MultipartBody.Part?) = safeApiCallData(
        call = {
            if (part == null) api.onUpdateProfile(name, email, cityId, gender).await()
            else api.onUpdateProfile(name, email, cityId, gender, part).await()
        },
        errorMessage = "Error Fetching  Data")

    /**
     * Without pictures the form is sent; otherwise the multipart call, which carries one image.
     */
    suspend fun onCreateContact(subject: String, message: String, parts: List<MultipartBody.Part>) = safeApiCallRequest(
        call = {
            if (parts.isEmpty()) api.onCreateContact(subject, message).await()
            else api.onCreateContact(subject, message, parts[0]).await()
        },
        errorMessage = "Error Fetching  Data")

    /**
     * getAllteckets and onGetTicketsDetails forward to onGetUserTickets and onGetTicketsDeatils,
     * whose spellings differ from these wrappers.
     */
    suspend fun getAllteckets() = safeApiCallData(
        call = { api.onGetUserTickets().await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetTicketsDetails(ticketId: Int) = safeApiCallData(
        call = { api.onGetTicketsDeatils(ticketId).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * agree is forwarded as a Boolean; how it is encoded on the wire is set by the endpoint's
     * declaration.
     */
    suspend fun onCustomerReactionTickets(ticketId: Int, agree: Boolean) = safeApiCallData(
        call = { api.onCustomerReactionTickets(ticketId, agree).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetReviews() = safeApiCallData(
        call = { api.onGetReviews().await() },
        errorMessage = "Error Fetching  Data")

    /**
     * deviceId may be null and is passed as is, unlike onLogOut, which requires a non-null id.
     */
    suspend fun onSetNotificationSetting(deviceId: String?) = safeApiCallData(
        call = { api.onSetNotificationSetting(deviceId).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * The three flags go in the order showAds, nearOrders, newOrders. The endpoint's parameters
     * must follow the same order, because all three share a type and a swap still compiles.
     */
    suspend fun onEditeNotiSetting(deviceId: String?, showAds: Boolean, nearOrders: Boolean, newOrders: Boolean) = safeApiCallRequest(
        call = { api.onEditeNotiSetting(deviceId, showAds, nearOrders, newOrders).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetBalance() = safeApiCallData(
        call = { api.onGetBalance().await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Unlike onLogOut or onAddCopoun, this goes through safeApiCallData, so its caller gets that
     * wrapper's result type.
     */
    suspend fun onChangePassword(oldPassword: String, newPassword: String) = safeApiCallData(
        call = { api.onChangePassword(oldPassword, newPassword).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetProfileData() = safeApiCallData(
        call = { api.onGetProfileData().await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Only sends the request; this method clears no stored token or session, so that stays with
     * the caller.
     */
    suspend fun onLogOut(deviceId: String) = safeApiCallRequest(
        call = { api.onLogOut(deviceId).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onAllAddresse() = safeApiCallData(
        call = { api.onAllAddresse().await() },
        errorMessage = "Error Fetching  Data")

    /**
     * lat, lang and address may be null and are passed unchanged, while name must be given.
     */
    suspend fun onAddAddresse(lat: Double?, lang: Double?, address: String?, name: String) = safeApiCallData(
        call = { api.onAddAddresse(lat, lang, address, name).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Posts the saved place's id with no place data, which removes it; the remaining list comes
     * back.
     */
    suspend fun onRemoveAddresse(id: String) = safeApiCallData(
        call = { api.onRemoveAddresse(id, null, null, null, "").await() },
        errorMessage = "Error Fetching  Data")

    /**
     * One page (from 1) of the user's notifications.
     */
    suspend fun onGetNotification(page: Int) = safeApiCallData(
        call = { api.onGetNotification(page).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * A separate request from onGetNotification, so reading the count loads no notification page.
     */
    suspend fun onNotificationCount() = safeApiCallData(
        call = { api.onNotificationCount().await() },
        errorMessage = "Error Fetching  Data")

    /**
     * The coupon text is sent exactly as given, with no trimming or empty check here.
     */
    suspend fun onAddCopoun(coupon: String) = safeApiCallRequest(
        call = { api.onAddCopoun(coupon).await() },
        errorMessage = "Error Fetching  Data")
}
