/*
 * Declares the Retrofit service for account features: profile and password, saved places, coupons,
 * balance, reviews, contact messages and tickets, notifications with per-device settings, app
 * settings and logout. Every call is a POST relative to the base URL. All methods return Deferred
 * except onGetNotification, which returns a Call. createContact, updateDeviceData and editProfile
 * each have two overloads. For createContact and editProfile, the multipart overload moves the
 * text into the query string and attaches one file part.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.Model.NotificationModel.NotificationModel
import com.brareto.sa.data.Model.NotificationSetting.NotiSettingModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel
import com.brareto.sa.data.Model.SettingsModel.SettingsModel
import com.brareto.sa.data.Model.Tickets.TicketsModel
import com.brareto.sa.data.Model.UserData.UserData
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface UserEndPoint {




    @FormUrlEncoded
    @POST("addCoupon")
    fun onAddCopoun(@Field("coupon") copone: String): Deferred<GeneralResponse<String>>

    /**
     * Null lat, long or address are omitted from the form, while name is always sent.
     */
    @FormUrlEncoded
    @POST("savePlace")
    fun onAddAddresse(@Field("lat") lat:Double?,
                      @Field("long") lng:Double?,
                      @Field("address") address:String?,
                      @Field("name") name: String): Deferred<GeneralResponse<List<AddresseModel>>>

    @POST("savedPlaces")
    fun onAllAddresse(): Deferred<GeneralResponse<List<AddresseModel>>>

    @FormUrlEncoded
    @POST("changePassword")
    fun onChangePassword( @Field("current_password") old_pass:String,
                          @Field("password") new_pass:String
    ): Deferred<GeneralResponse<UserData>>

    @FormUrlEncoded
    @POST("createContact")
    fun onCreateContact( @Field("subject") subject:String,
                         @Field("message") message:String
    ): Deferred<GeneralResponse<String>>

    /**
     * subject and message become URL-encoded query parameters, and the non-null part carries the
     * attachment.
     */
    @Multipart
    @POST("createContact")
    fun onCreateContact( @Query("subject") subject:String,
                         @Query("message") message:String,
                         @Part part: MultipartBody.Part
    ): Deferred<GeneralResponse<String>>

    /**
     * action is a Boolean, sent as the text "true" or "false".
     */
    @FormUrlEncoded
    @POST("customerSatisfaction")
       fun onCustomerReactionTickets(@Field("ticket_id") ticket_id:Int,
                             @Field("action") action:Boolean): Deferred<GeneralResponse<UtilModel>>
    @FormUrlEncoded
    @POST("deleteNotification")
     fun onDeleteNotification(@Field("id") notification_id:Int?): Deferred<GeneralResponse<UtilModel>>

    /**
     * All three flags are always sent as "true" or "false", and a null device_id is omitted.
     */
    @FormUrlEncoded
    @POST("updateDeviceData")
    fun onEditeNotiSetting(@Field("device_id") devise_id: String?,
                           @Field("show_ads") show_ads:Boolean,
                           @Field("near_orders_notify")near_orders_notify:Boolean,
                           @Field("orders_notify")orders_notify:Boolean): Deferred<GeneralResponse<String>>
    /**
     * Only device_id and near_orders_notify are sent, so the other two flags are absent from the
     * request.
     */
    @FormUrlEncoded
    @POST("updateDeviceData")
    fun onEditeNotiSetting(@Field("device_id") devise_id: String?,
                           @Field("near_orders_notify") near_orders_notify:Boolean):
            Deferred<GeneralResponse<String>>

    @POST("balance")
    fun onGetBalance(): Deferred<GeneralResponse<String>>

    /**
     * A Call runs once, so each page needs a fresh call or a clone. For example, page 2 is sent as
     * "2".
     */
    @FormUrlEncoded
    @POST("get_notifications")
    fun onGetNotification(@Field("page")page: Int): retrofit2.Call<GeneralResponse<List<NotificationModel>>>

    @POST("myProfile")
    fun onGetProfileData(
    ): Deferred<GeneralResponse<UserData>>

    @POST("profileComments")
    fun onGetReviews(
    ): Deferred<GeneralResponse<List<ReviewModel>>>

    @FormUrlEncoded
    @POST("userTicket")
    fun onGetTicketsDeatils(@Field("ticket_id") ticket_id:Int): Deferred<GeneralResponse<TicketsModel>>

    @POST("settings")
    fun onGetUserSetting(): Deferred<GeneralResponse<SettingsModel>>

    @POST("userTickets")
    fun onGetUserTickets(): Deferred<GeneralResponse<List<TicketsModel>>>


    @FormUrlEncoded
    @POST("logout")
    fun onLogOut(@Field("device_id")device_ID :String): Deferred<GeneralResponse<String>>

    /**
     * This posts to onAddAddresse's savePlace path with an extra id field. If place_id is null,
     * that field is dropped and the form matches onAddAddresse's.
     */
    @FormUrlEncoded
    @POST("savePlace")
    fun onRemoveAddresse(@Field("id") place_id:String?,
                      @Field("lat") lat:Double?,
                      @Field("long") lng:Double?,
                      @Field("address") address:String?,
                      @Field("name") name: String): Deferred<GeneralResponse<List<AddresseModel>>>

    @POST("num_notifications")
    fun onNotificationCount(
    ): Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("deviceData")
    fun onSetNotificationSetting(@Field("device_id") devise_id: String?): Deferred<GeneralResponse<NotiSettingModel>>



    /**
     * The four text values go in the query string, and the single non-null part carries the file.
     */
    @Multipart
    @POST("editProfile")
    fun onUpdateProfile( @Query("name") name:String,
                         @Query("email") email:String,
                         @Query("city_id") city_id:String,
                         @Query("gender") gender:String,@Part part: MultipartBody.Part
    ): Deferred<GeneralResponse<UserData>>

    @FormUrlEncoded
    @POST("editProfile")
    fun onUpdateProfile( @Field("name") name:String,
                         @Field("email") email:String,
                         @Field("city_id") city_id:String,
                         @Field("gender") gender:String
    ): Deferred<GeneralResponse<UserData>>

}
