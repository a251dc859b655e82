/*
 * Wraps the order and offer calls of OrdersEndPoint so that screens can call them as suspend
 * functions. Each method builds a lambda that calls one endpoint method and awaits the returned
 * Retrofit Call, then hands that lambda to safeApiCallData from BaseRepository with the same error
 * message, "Error Fetching  Data". Order creation has two overloads, one with a coupon and one
 * without, and each picks the endpoint form by whether any image parts are given. The other
 * methods read waiting, active and finished orders, order details and offers, or answer an offer.
 */
package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.OrdersEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import okhttp3.MultipartBody
import retrofit2.await

/**
 * The endpoint is supplied by the caller and stays publicly reachable as api. Every method is a
 * suspend function, so it must be called from a coroutine. Retrofit's await extension suspends
 * until the Call completes and throws on a failed response, so any error comes out inside the
 * lambda passed to safeApiCallData.
 */
class OrdersRepository(val api:OrdersEndPoint):BaseRepository() {
    /**
     * An empty images list goes to the endpoint overload that takes no image parts, so no empty
     * multipart list is sent; otherwise every part is passed on. The coupon overload below keeps the
     * same split and argument order, with the coupon first. Only min_price, max_price and
     * products are non-null here.
     */
    suspend fun onCreateOrder(store_id: String?,
                               place_id:  String?,
                               place_ref:  String?,
                               place_name:  String?,
                               icon:  String?,
                               receive_address:  String?,
                               receive_lat: Double?,
                               receive_long:  Double?,
                               deliver_address:  String?,
                               deliver_lat:  Double?,
                               deliver_long:  Double?,
                               time_delivery:  String?,
                               min_price:  Double,
                               max_price: Double,
                               order_details:  String?,
                               payment_type:String?,products: String,images:List<MultipartBody.Part>)= safeApiCallData(
        call = {if (images.isEmpty())
            api.onCreateOrder(store_id,place_id,place_ref,place_name,icon,receive_address,receive_lat,receive_long,deliver_address,deliver_lat,deliver_long,time_delivery,min_price,max_price,order_details,payment_type,products).await()
        else api.onCreateOrder(store_id,place_id,place_ref,place_name,icon,receive_address,receive_lat,receive_long,deliver_address,deliver_lat,deliver_long,time_delivery,min_price,max_price,order_details,payment_type,products,images).await()},
        errorMessage = "Error Fetching  Data")
    //with coupon
    suspend fun onCreateOrder(coupon: String?,
                              store_id:  String?,
                              place_id:  String?,
                              place_ref:  String?,
                              place_name:  String?,
                              icon:  String?,
                              receive_address:  String?,
                              receive_lat: Double?,
                              receive_long:  Double?,
                              deliver_address:  String?,
                              deliver_lat:  Double?,
                              deliver_long:  Double?,
                              time_delivery:  String?,
                              min_price:  Double,
                              max_price: Double,
                              order_details:  String?,
                              payment_type:String?,products: String,images:List<MultipartBody.Part>)= safeApiCallData(
        call = {if (images.isEmpty())
            api.onCreateOrder(coupon,store_id,place_id,place_ref,place_name,icon,receive_address,receive_lat,receive_long,deliver_address,deliver_lat,deliver_long,time_delivery,min_price,max_price,order_details,payment_type,products).await()
        else api.onCreateOrder(coupon,store_id,place_id,place_ref,place_name,icon,receive_address,receive_lat,receive_long,deliver_address,deliver_lat,deliver_long,time_delivery,min_price,max_price,order_details,payment_type,products,images).await()},
        errorMessage = "Error Fetching  Data")
    /**
     * The endpoint takes latitude and longitude first, ahead of store_id, place_id and place_ref,
     * though this method lists them last; keep that order when changing either signature.
     */
    suspend fun onGetWaitingPlaceOrders(store_id: Int?,place_id: String?,place_ref: String?,latitude:String,longitude:String)= safeApiCallData(
        call = {api.onGetWaitingPlaceOrders(latitude,longitude,store_id,place_id,place_ref).await()},
        errorMessage = "Error Fetching  Data")
    /**
     * Sends no filter or coordinates, so which orders count as active is decided by the endpoint
     * alone.
     */
    suspend fun onGetActiveOrders()= safeApiCallData(
        call = {api.onGetActiveOrders().await()},
        errorMessage = "Error Fetching  Data")
    /**
     * Has the same form as onGetActiveOrders, again with no arguments. The endpoint alone decides
     * which orders count as finished.
     */
    suspend fun onGetFinishOrders()= safeApiCallData(
        call = {api.onGetFinishOrders().await()},
        errorMessage = "Error Fetching  Data")
    /**
     * Passes order_id, lat and lng in the same order they are declared. Here the coordinates are
     * Strings, while the order-creation overloads take them as Double?, so callers must convert
     * them to text first.
     */
    suspend fun onGetOrderDetails(order_id:String,lat: String,lng:String)= safeApiCallData(
        call = {api.onGetOrderDetails(order_id,lat,lng).await()},
        errorMessage = "Error Fetching  Data")
    /**
     * bid_id is nullable and is passed on as it is, ahead of action.
     */
    suspend fun onRespondOffer(bid_id: String?, action:String)= safeApiCallData(
            call = {api.onRespondOffer(bid_id,action).await()},
    errorMessage = "Error Fetching  Data")
    /**
     * Lists offers for one order, identified by order_id, which must not be null.
     */
    suspend fun onGetOffers(order_id:String)= safeApiCallData(
        call = {api.onGetOffers(order_id).await()},
        errorMessage = "Error Fetching  Data")
    /**
     * Reads a single offer by offer_id, which must not be null, and passes it on unchanged.
     */
    suspend fun onGetOfferDetails(offer_id:String)= safeApiCallData(
        call = {api.onGetOfferDetails(offer_id).await()},
        errorMessage = "Error Fetching  Data")


}
