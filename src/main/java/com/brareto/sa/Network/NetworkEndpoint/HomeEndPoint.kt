/*
 * Declares the Retrofit calls behind store browsing: the home feed, nearby and searched stores,
 * store details, products and reviews, Google place lookups and home ads. Every method is a
 * form-encoded POST to a path relative to the client's base URL. Each returns a Deferred
 * GeneralResponse whose data is decoded into the model named in its type. Where a location is
 * sent, it goes as lat plus a field keyed long, and the store feeds page through results with
 * next_page_token.
 */
package com.brareto.sa.Network.NetworkEndpoint

import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.data.Model.HomeAds.HomeModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.StoresModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeEndPoint {
    /**
     * page is an Int here, but Retrofit writes it into the form as text, as it does for the String
     * page of onGetNearStores. The response type is fully qualified because the imported
     * StoresModel is the PlaceGoogleDetails one.
     */
    @FormUrlEncoded
    @POST("home")
    fun onGetHome(@Field("lat") lat: String,
                  @Field("long") lng: String,
                  @Field("next_page_token") next_page_token: String,
                  @Field("page") page: Int): Deferred<GeneralResponse<com.brareto.sa.data.Model.HomeData.StoresModel>>


    /**
     * Shares the searchStores path with onGetSearchStores but sends no slug. It decodes into the
     * imported PlaceGoogleDetails StoresModel, not the HomeData one, and a null name is omitted.
     */
    @FormUrlEncoded
    @POST("searchStores")
    fun onGetAllPlaces(@Field("name") name: String?,
                       @Field("lat") lat: String,
                       @Field("long") lng: String,
                       @Field("next_page_token") next_page_token: String): Deferred<GeneralResponse<StoresModel>>


    /**
     * Null values are left out of the form.
     */
    @FormUrlEncoded
    @POST("likeStoreComment")
    fun onLikeOrDisLikeStore(@Field("comment_id") comment_id: Int?,
                             @Field("action") action: String?): Deferred<GeneralResponse<List<ReviewModel>>>


    /**
     * Has the same fields and response type as onGetStoreProducts, and only the path tells the two
     * requests apart. A null store_id is left out of the form.
     */
    @FormUrlEncoded
    @POST("storeDetails")
    fun onGetStoreDetails(@Field("store_id") store_id: Int?,
                          @Field("lat") lat: String,
                          @Field("long") lng: String): Deferred<GeneralResponse<PlaceSpecialModel>>

    @FormUrlEncoded
    @POST("storeProducts")
    fun onGetStoreProducts(@Field("store_id") store_id: Int?,
                           @Field("lat") lat: String,
                           @Field("long") lng: String): Deferred<GeneralResponse<PlaceSpecialModel>>

    /**
     * Returns a review list of the same shape as the like call above.
     */
    @FormUrlEncoded
    @POST("storeComments")
    fun onGetStoreReviews(@Field("store_id") store_id: Int?): Deferred<GeneralResponse<List<ReviewModel>>>


    /**
     * Either place_id or place_ref may be null and is then left out, so a request can carry
     * either, both or neither.
     */
    @FormUrlEncoded
    @POST("nearProviders")
    fun onGetPlaceGoogleDetails(@Field("place_id") place_id: String?,
                                @Field("place_ref") place_ref: String?,
                                @Field("lat") lat: String,
                                @Field("long") lng: String): Deferred<GeneralResponse<PlaceGoogleModel>>


    /**
     * The category is sent under the key cats, and page goes as a String alongside
     * next_page_token.
     */
    @FormUrlEncoded
    @POST("nearstores")
    fun onGetNearStores(@Field("cats") category_id: String?,
                        @Field("lat") lat: String,
                        @Field("long") lng: String,
                        @Field("page") page: String,
                        @Field("next_page_token") next_page_token: String): Deferred<GeneralResponse<com.brareto.sa.data.Model.HomeData.StoresModel>>


    /**
     * slug and name are each dropped when null, so a request can carry either or both. The
     * response decodes into the HomeData StoresModel.
     */
    @FormUrlEncoded
    @POST("searchStores")
    fun onGetSearchStores(@Field("slug") slug: String?,
                          @Field("name") name: String?,
                          @Field("lat") lat: String,
                          @Field("long") lng: String,
                          @Field("next_page_token") next_page_token: String): Deferred<GeneralResponse<com.brareto.sa.data.Model.HomeData.StoresModel>>

    /**
     * Both coordinates are nullable and are omitted from the form when null.
     */
    @FormUrlEncoded
    @POST("HomeAds2")
    fun onHomeAds(@Field("lat") lat: String?,
                  @Field("long") lng: String?): Deferred<GeneralResponse<HomeModel>>



}
