/*
 * Server paths and fields of the delegate (courier) calls, as sent here:
 *   POST getActiveOrders    (no body)                                   -> data: [OrderModel]
 *   POST getFinishOrders    (no body)                                   -> data: [OrderModel]
 *   POST getNearPlaces      form: lat, long                             -> data: [NearOrderModel]
 *   POST createOffer        form: order_id, price, dep_lat, dep_long    -> data: UtilModel object (or null)
 * Headers on every call: lang, Authorization ("Bearer  <token>"). Envelope {value, msg, data}.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Model.UtilModel.UtilModel
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DelegateEndPoint {

    @POST("getActiveOrders")
    fun onGetActiveOrders(): Deferred<GeneralResponse<List<OrderModel>>>

    @POST("getFinishOrders")
    fun onGetFinishOrders(): Deferred<GeneralResponse<List<OrderModel>>>

    @FormUrlEncoded
    @POST("getNearPlaces")
    fun onGetNearPlaces(@Field("lat") lat: Double,
                        @Field("long") lng: Double): Deferred<GeneralResponse<List<NearOrderModel>>>

    @FormUrlEncoded
    @POST("createOffer")
    fun onCreateOffer(@Field("order_id") order_id: String,
                      @Field("price") price: String,
                      @Field("dep_lat") dep_lat: Double,
                      @Field("dep_long") dep_long: Double): Deferred<GeneralResponse<UtilModel>>
}
