package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.OrdersEndPoint
import com.brareto.sa.Network.Networking.BaseRepository
import okhttp3.MultipartBody
import retrofit2.await

/**
 * Each call awaits the Retrofit call inside safeApiCallData with the same error message, so
 * results come back through safeApiCallData rather than straight from api.
 */
class OrdersRepository(val api:OrdersEndPoint):BaseRepository() {
    /**
     * An empty images list goes to the endpoint overload that takes no image parts, so no empty
     * multipart list is sent; otherwise every part is passed on. The city overload below keeps the
     * same split and argument order, with city placed after address. Only weight, price and dates
     * are non-null here.
     */
    suspend fun onCreateOrder(type: String?,
                               description:  String?,
                               title:  String?,
                               notes:  String?,
                               phone:  String?,
                               address:  String?,
                               latitude: Double?,
                               longitude:  Double?,
                               destination:  String?,
                               pickupLatitude:  Double?,
                               pickupLongitude:  Double?,
                               pickupAddress:  String?,
                               weight:  Double,
                               price: Double,
                               image:  String?,
                               nationality_id:String?,dates: String,images:List<MultipartBody.Part>)= safeApiCallData(
        call = {if (images.isEmpty())
            api.onCreateOrder(type,description,title,notes,phone,address,latitude,longitude,destination,pickupLatitude,pickupLongitude,pickupAddress,weight,price,image,nationality_id,dates).await()
        else api.onCreateOrder(type,description,title,notes,phone,address,latitude,longitude,destination,pickupLatitude,pickupLongitude,pickupAddress,weight,price,image,nationality_id,dates,images).await()},
        errorMessage = "Error Fetching  Data")
    //with city
    suspend fun onCreateOrder(type: String?,
                              description:  String?,
                              title:  String?,
                              notes:  String?,
                              phone:  String?,
                              address:  String?,
                              city:  String?,
                              latitude: Double?,
                              longitude:  Double?,
                              destination:  String?,
                              pickupLatitude:  Double?,
                              pickupLongitude:  Double?,
                              pickupAddress:  String?,
                              weight:  Double,
                              price: Double,
                              image:  String?,
                              nationality_id:String?,dates: String,images:List<MultipartBody.Part>)= safeApiCallData(
        call = {if (images.isEmpty())
            api.onCreateOrder(type,description,title,notes,phone,address,city,latitude,longitude,destination,pickupLatitude,pickupLongitude,pickupAddress,weight,price,image,nationality_id,dates).await()
        else api.onCreateOrder(type,description,title,notes,phone,address,city,latitude,longitude,destination,pickupLatitude,pickupLongitude,pickupAddress,weight,price,image,nationality_id,dates,images).await()},
        errorMessage = "Error Fetching  Data")
    /**
     * The endpoint takes latitude and longitude first, ahead of page, search and sort, though this
     * method lists them last; keep that order when changing either signature.
     */
    suspend fun onGetWaitingPlaceOrders(page: Int?,search: String?,sort: String?,latitude:String,longitude:String)= safeApiCallData(
        call = {api.onGetWaitingPlaceOrders(latitude,longitude,page,search,sort).await()},
        errorMessage = "Error Fetching  Data")
    suspend fun onGetActiveOrders()= safeApiCallData(
        call = {api.onGetActiveOrders().await()},
        errorMessage = "Error Fetching  Data")
    suspend fun onGetFinishOrders()= safeApiCallData(
        call = {api.onGetFinishOrders().await()},
        errorMessage = "Error Fetching  Data")
    suspend fun onGetOrderDetails(order_id:String,status: String,type:String)= safeApiCallData(
        call = {api.onGetOrderDetails(order_id,status,type).await()},
        errorMessage = "Error Fetching  Data")
    /**
     * price_per_month is nullable and is passed on as it is, ahead of order_id.
     */
    suspend fun onRespondOffer(price_per_month: String?, order_id:String)= safeApiCallData(
            call = {api.onRespondOffer(price_per_month,order_id).await()},
    errorMessage = "Error Fetching  Data")
    suspend fun onGetOffers(order_id:String)= safeApiCallData(
        call = {api.onGetOffers(order_id).await()},
        errorMessage = "Error Fetching  Data")
    suspend fun onGetOfferDetails(offer_id:String)= safeApiCallData(
        call = {api.onGetOfferDetails(offer_id).await()},
        errorMessage = "Error Fetching  Data")


}
