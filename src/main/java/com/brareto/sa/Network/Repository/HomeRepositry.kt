package com.brareto.sa.Network.Repository

import com.brareto.sa.Network.NetworkEndpoint.HomeEndPoint
import com.brareto.sa.Network.Networking.BaseRepository

/**
 * Stores and places near the user, search, store details and store reviews. Coordinates are the
 * stored strings; nextPageToken is "" for the first page.
 */
class HomeRepositry(val api: HomeEndPoint) : BaseRepository() {

    suspend fun onGetHomeData(category: String?, lat: String, lng: String, nextPageToken: String, page: Int) = safeApiCallData(
        call = { api.onGetNearStores(category, lat, lng, "$page", nextPageToken).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * Google places matching [name] near the point, a page at a time.
     */
    suspend fun onGetAllPlaces(name: String?, lat: String, lng: String, nextPageToken: String) = safeApiCallData(
        call = { api.onGetAllPlaces(name, lat, lng, nextPageToken).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onHomeAds(lat: String?, lng: String?) = safeApiCallData(
        call = { api.onHomeAds(lat, lng).await() },
        errorMessage = "Error Fetching  Data")

    /**
     * The page number is kept by the caller for its own paging; the server pages by the token.
     */
    suspend fun onGetSearch(slug: String?, name: String?, lat: String, lng: String, nextPageToken: String, page: Int) = safeApiCallData(
        call = { api.onGetSearchStores(slug, name, lat, lng, nextPageToken).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetStoreDetails(storeId: Int?, lat: String, lng: String) = safeApiCallData(
        call = { api.onGetStoreDetails(storeId, lat, lng).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetPlaceGoogleDetails(placeId: String?, placeRef: String?, lat: String, lng: String) = safeApiCallData(
        call = { api.onGetPlaceGoogleDetails(placeId, placeRef, lat, lng).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onGetStoreReviews(storeId: Int?) = safeApiCallData(
        call = { api.onGetStoreReviews(storeId).await() },
        errorMessage = "Error Fetching  Data")

    suspend fun onLikeOrDisLikeStore(commentId: Int?, action: String?) = safeApiCallData(
        call = { api.onLikeOrDisLikeStore(commentId, action).await() },
        errorMessage = "Error Fetching  Data")
}
