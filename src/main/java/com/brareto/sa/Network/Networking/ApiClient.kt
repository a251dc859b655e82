/*
 * Builds and caches two Retrofit instances that share one OkHttp setup: one for the app's backend,
 * whose requests carry language and token headers, and one for the maps API, which carries no such
 * headers. Both OkHttp clients come from a single initOkHttp call, made lazily by the first getter
 * that runs. Each getter builds its Retrofit instance once and then returns the cached one. The
 * endpoint interfaces at the bottom are created from the backend instance when the object is first
 * initialised.
 */
package com.brareto.sa.Network.Networking

import com.brareto.sa.Network.NetworkEndpoint.AuthenticationEndPoint
import com.brareto.sa.Network.NetworkEndpoint.ConversationEndPoint
import com.brareto.sa.Network.NetworkEndpoint.DelegateEndPoint
import com.brareto.sa.Network.NetworkEndpoint.GeneralEndPoint
import com.brareto.sa.Network.NetworkEndpoint.HomeEndPoint
import com.brareto.sa.Network.NetworkEndpoint.OrdersEndPoint
import com.brareto.sa.Network.NetworkEndpoint.UserEndPoint
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    const val ENDPOINT = "https://cp.backend.example/api/"

    const val PLACESENDPOINT = "https://maps.googleapis.com/maps/api/"
    private var retrofit: Retrofit? = null
    private var retrofit_google: Retrofit? = null
    private var okHttpClient: OkHttpClient? = null
    private var googleOkHttpClient: OkHttpClient? = null
    private fun initOkHttp() {
        val httpClient = OkHttpClient().newBuilder()
            .connectTimeout(1000, TimeUnit.SECONDS)
            .readTimeout(1000, TimeUnit.SECONDS)
            .writeTimeout(3000, TimeUnit.SECONDS)
        // Body-level logging is added only when Util.isALog() returns true, and it goes on both
        // clients because both are built from this builder. Because it is added ahead of the
        // header interceptor, it logs each request before lang and Authorization are attached.
        if (Util.isALog()) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            httpClient.addInterceptor(interceptor)
        }
        // The places client is built before the header interceptor is added, so the user's token
        // goes only to the app's own backend.
        googleOkHttpClient = httpClient.build()
        // Applies to every request from the app's Retrofit instance. Header values are read on each
        // request, so a changed language or token takes effect on the next call without rebuilding
        // the client.
        httpClient.addInterceptor(object : Interceptor {
            // addHeader appends rather than replaces, so a request that already declares either
            // header sends both values.
            override fun intercept(chain: Interceptor.Chain): Response {
                val requestBuilder = chain.request().newBuilder()
                    .addHeader("lang", userSettting.language)
                    .addHeader("Authorization", userSettting.userAuthToken)
                val req = requestBuilder.build()
                return chain.proceed(req)
            }
        })
        okHttpClient = httpClient.build()
    }

    val client: Retrofit
        get() {
            // The builder below dereferences okHttpClient with !!, so it must be initialised
            // first; initOkHttp builds the places client's OkHttpClient too.
            if (okHttpClient == null) initOkHttp()
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .client(okHttpClient!!)
                    .baseUrl(System.getProperty("sa.endpoint", ENDPOINT))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
            }
            return retrofit!!
        }
    val googleClient: Retrofit
        get() {
            // Testing okHttpClient is enough here because initOkHttp assigns googleOkHttpClient in
            // the same call.
            if (okHttpClient == null) initOkHttp()
            if (retrofit_google == null) {
                retrofit_google = Retrofit.Builder()
                    .client(googleOkHttpClient!!)
                    .baseUrl(System.getProperty("sa.places.endpoint", PLACESENDPOINT))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
            }
            return retrofit_google!!
        }

    /**
     * These initialisers run in declaration order when ApiClient is first accessed, after the
     * nullable fields above are set to null, so the first touch of the object builds the backend
     * client.
     */
    val authApi: AuthenticationEndPoint = client.create(AuthenticationEndPoint::class.java)

    val generalApi: GeneralEndPoint = client.create(GeneralEndPoint::class.java)

    val userApi: UserEndPoint = client.create(UserEndPoint::class.java)


    val homeApi: HomeEndPoint = client.create(HomeEndPoint::class.java)
    val delegateApi: DelegateEndPoint = client.create(DelegateEndPoint::class.java)

    val order_api: OrdersEndPoint = client.create(OrdersEndPoint::class.java)

    val convApi: ConversationEndPoint = client.create(ConversationEndPoint::class.java)

}
