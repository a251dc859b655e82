/*
 * Declares the Retrofit service for customer orders: listing active and finished orders, reading
 * one order near the caller's position, listing nearby waiting orders, viewing bids, answering a
 * bid, and creating orders. Every call is an HTTP POST relative to the Retrofit base URL. Most
 * methods return a Deferred to await in a coroutine. onGetOrderDetails instead returns a plain
 * Call that the caller must execute or enqueue. Order creation has four overloads: form or
 * multipart, each with or without a coupon. The coupon forms decode a UtilModel instead of an
 * OrderCreationModel.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.OfferModel.BidResponse
import com.brareto.sa.data.Model.OrderCreate.OrderCreationModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit builds the Deferred-returning methods only when a call adapter for Deferred is
 * registered on the Retrofit instance; otherwise creating the call fails.
 */
interface OrdersEndPoint {

    @POST("useractiveOrders")
    fun onGetActiveOrders(
    ): Deferred<GeneralResponse<List<OrderDetailsModel>>>

    @POST("userfinishedOrders")
    fun onGetFinishOrders(
    ): Deferred<GeneralResponse<List<OrderDetailsModel>>>

    @FormUrlEncoded
    @POST("viewBid")
    fun onGetOfferDetails(@Field("bid_id")bid_id:String): Deferred<GeneralResponse<OrderDetailsModel>>


    /**
     * The reply decodes into one BidResponse, not a list.
     */
    @FormUrlEncoded
    @POST("viewBids")
    fun onGetOffers(@Field("order_id")order_id:String): Deferred<GeneralResponse<BidResponse>>


    /**
     * This returns a raw Call, which runs once and can be cancelled or cloned for a retry. lat and
     * lng go as strings, so their formatting is the caller's choice, and lng is sent under the key
     * long.
     */
    @FormUrlEncoded
    @POST("orderDetails")
    fun onGetOrderDetails(@Field("order_id")order_id:String,@Field("lat")lat:String,
                          @Field("long")lng:String): retrofit2.Call<GeneralResponse<OrderDetailsModel>>
               @FormUrlEncoded
    @POST("nearWaitingOrders")
    fun onGetWaitingPlaceOrders(@Field("lat") lat:String,@Field("long") lng:String,
                                @Field("store_id") store_id:Int?,
                                @Field("place_id") place_id:String?,
                                @Field("place_ref") place_ref:String?):Deferred<GeneralResponse<List<WaitingOrderModel>>>

    /**
     * A null bid_id is omitted from the form rather than sent empty; action is passed through as
     * given.
     */
    @FormUrlEncoded
    @POST("agreeBid")
    fun onRespondOffer(@Field("bid_id") bid_id:String?,
                             @Field("action") action: String):Deferred<GeneralResponse<UtilModel>>

    @FormUrlEncoded
    @POST("createOrder")
    fun onCreateOrder( @Field("store_id")store_id:String?,
                       @Field("place_id")place_id:String?,
                       @Field("place_ref")place_ref:String?,
                       @Field("place_name")place_name:String?,
                       @Field("icon")icon:String?,
                       @Field("receive_address")receive_address:String?,
                       @Field("receive_lat")receive_lat:Double?,
                       @Field("receive_long")receive_long:Double?,
                       @Field("deliver_address")deliver_address:String?,
                       @Field("deliver_lat")deliver_lat:Double?,
                       @Field("deliver_long")deliver_long:Double?,
                       @Field("deliver_time")deliver_time:String?,
                       @Field("min_expected_price")min_expected_price:Double,
                       @Field("max_expected_price")max_expected_price:Double,
                       @Field("description")description:String?,
                       @Field("payment_type")payment_type:String?,
                       @Query("products")products:String): Deferred<GeneralResponse<OrderCreationModel>>
    /**
     * All text values ride in the query string and only the images go as parts. Each
     * MultipartBody.Part must carry its own form-data headers. A null or empty list adds no part,
     * and OkHttp cannot build a multipart body with zero parts.
     */
    @Multipart
    @POST("createOrder")
    fun onCreateOrder(
                       @Query("store_id")store_id:String?,
                       @Query("place_id")place_id:String?,
                       @Query("place_ref")place_ref:String?,
                       @Query("place_name")place_name:String?,
                       @Query("icon")icon:String?,
                       @Query("receive_address")receive_address:String?,
                       @Query("receive_lat")receive_lat:Double?,
                       @Query("receive_long")receive_long:Double?,
                       @Query("deliver_address")deliver_address:String?,
                       @Query("deliver_lat")deliver_lat:Double?,
                       @Query("deliver_long")deliver_long:Double?,
                       @Query("deliver_time")deliver_time:String?,
                       @Query("min_expected_price")min_expected_price:Double,
                       @Query("max_expected_price")max_expected_price:Double,
                       @Query("description")description:String?,
                       @Query("payment_type")payment_type:String?,
                       @Query("products")products:String,
                                         @Part image: List<MultipartBody.Part>?): Deferred<GeneralResponse<OrderCreationModel>>


    /**
     * This is the coupon form variant, in which products is a form field rather than a query.
     * Kotlin picks among the four overloads only by parameter lists, so the argument types decide
     * which request shape is sent.
     */
    @FormUrlEncoded
    @POST("createOrder")
    fun onCreateOrder(@Field("coupon")coupon:String?,
                      @Field("store_id")store_id:String?,
                      @Field("place_id")place_id:String?,
                      @Field("place_ref")place_ref:String?,
                      @Field("place_name")place_name:String?,
                      @Field("icon")icon:String?,
                      @Field("receive_address")receive_address:String?,
                      @Field("receive_lat")receive_lat:Double?,
                      @Field("receive_long")receive_long:Double?,
                      @Field("deliver_address")deliver_address:String?,
                      @Field("deliver_lat")deliver_lat:Double?,
                      @Field("deliver_long")deliver_long:Double?,
                      @Field("deliver_time")deliver_time:String?,
                      @Field("min_expected_price")min_expected_price:Double,
                      @Field("max_expected_price")max_expected_price:Double,
                      @Field("description")description:String?,
                      @Field("payment_type")payment_type:String?,
                      @Field("products")products:String): Deferred<GeneralResponse<UtilModel>>
    /**
     * In this coupon multipart variant, the coupon and the other text go in the query string and
     * the images go as parts, with the same need for at least one part.
     */
    @Multipart
    @POST("createOrder")
    fun onCreateOrder(@Query("coupon")coupon:String?,
                      @Query("store_id")store_id:String?,
                      @Query("place_id")place_id:String?,
                      @Query("place_ref")place_ref:String?,
                      @Query("place_name")place_name:String?,
                      @Query("icon")icon:String?,
                      @Query("receive_address")receive_address:String?,
                      @Query("receive_lat")receive_lat:Double?,
                      @Query("receive_long")receive_long:Double?,
                      @Query("deliver_address")deliver_address:String?,
                      @Query("deliver_lat")deliver_lat:Double?,
                      @Query("deliver_long")deliver_long:Double?,
                      @Query("deliver_time")deliver_time:String?,
                      @Query("min_expected_price")min_expected_price:Double,
                      @Query("max_expected_price")max_expected_price:Double,
                      @Query("description")description:String?,
                      @Query("payment_type")payment_type:String?,
                      @Query("products")products:String,
                      @Part image: List<MultipartBody.Part>?): Deferred<GeneralResponse<UtilModel>>




}
