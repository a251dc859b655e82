package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.DelegateEndPoint
import com.brareto.sa.Network.Networking.BaseRepository

/**
 * The delegate's side: orders waiting near them, their active and finished deliveries, and the
 * offer they send on an order.
 */
class DelegateRepositry(val api: DelegateEndPoint) : BaseRepository() {

    suspend fun onGetActiveOrders() = safeApiCallData(
        call = { api.onGetActiveOrders().await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetFinishOrders() = safeApiCallData(
        call = { api.onGetFinishOrders().await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetNearPlaces(lat: Double, lng: Double) = safeApiCallData(
        call = { api.onGetNearPlaces(lat, lng).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Returns the server message once the offer is accepted by the server, null otherwise.
     */
    suspend fun onCreateOffer(order_id: String, price: String, dep_lat: Double, dep_long: Double) = safeApiCallRequest(
        call = { api.onCreateOffer(order_id, price, dep_lat, dep_long).await() },
        errorMessage = "Error Fetching  Data")
}
