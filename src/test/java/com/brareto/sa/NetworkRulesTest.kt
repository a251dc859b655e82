/*
 * Checks how the network layer handles responses as the screens see them. Each test starts the
 * backend and opens the login-type screen, so that any banner has a window to appear in. Calls run
 * the way screen code runs them, in a coroutine on the main dispatcher, and call() waits for them
 * to complete. The tests cover the token header, a failed envelope, a success without data, a
 * failing request, a places client that sends no token, and whether parsed models survive Java
 * serialization.
 */
package com.brareto.sa

import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Network.Model.BaseResponse.GeneralResponse
import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.Network.Networking.BaseRepository
import com.brareto.sa.Screens.open
import com.brareto.sa.Screens.shows
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.Utils.Utilities.MapUtil
import com.brareto.sa.data.Model.NotificationModel.NotificationModel
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.brareto.sa.data.Model.bank.BankModel
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.brareto.sa.host.Host
import com.brareto.sa.stub.StubServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress

/** The rules the account jobs rest on: BaseRepository's envelope branches and the token header. */
@RunWith(RobolectricTestRunner::class)
class NetworkRulesTest {
    private lateinit var server: StubServer
    private lateinit var screen: ActivityLoginType

    @Before
    fun setUp() {
        server = Host.startBackend()
        screen = open(ActivityLoginType::class.java) // the host of the banners
    }

    /** Runs [call] as the screens do (a coroutine on the main thread) and returns its result. */
    private fun <T> call(call: suspend () -> T): T? {
        // result stays null until the coroutine finishes, and a call may rightly return null, so
        // the separate done flag marks completion rather than result.
        var result: T? = null
        var done = false
        // Running on Dispatchers.Main instead of runBlocking lets the repository's main-thread
        // banner code run as it would from a screen; if waitFor gives up, assertTrue fails instead
        // of a half-set result being returned.
        GlobalScope.launch(Dispatchers.Main) { result = call(); done = true }
        assertTrue(Host.waitFor { done })
        return result
    }

    @Test
    fun theTokenHeaderIdentifiesTheUser() {
        PreferancesHelper(Screens.app).userAuthToken = "client-token"
        // With the client token stored, the profile call succeeds for that user; without it, as in
        // the next test, the same call fails.
        assertEquals("Sara Ahmed", call { userRepositry.onGetProfileData() }!!.name)
    }

    @Test
    fun aFailedEnvelopeGivesNullAndShowsTheServersMessage() {
        // No token is set here, so the profile envelope reports failure: the repository yields
        // null and shows the server's message as a banner.
        assertNull(call { userRepositry.onGetProfileData() })
        assertTrue(shows(screen, "يرجى تسجيل الدخول أولاً"))
    }

    @Test
    fun aSuccessWithoutDataGivesNullAndShowsTheMessageAsSuccess() {
        val none = call {
            // The lambda returns a success envelope (status "1") that carries no data, so no
            // request is made and only the envelope branch runs.
            BaseRepository().safeApiCallData({ GeneralResponse<String>().apply { status = "1"; message = "saved" } }, "test")
        }
        assertNull(none)
        assertTrue(shows(screen, "saved"))
    }

    @Test
    fun aRequestThatFailsGivesNullWithoutABanner() {
        // failPath breaks only the countries path; the slider call at the end shows that other
        // paths still answer afterwards.
        server.failPath("countries")
        assertNull(call { generalRepositry.getCountries() })
        // The banner is looked up by its tag on the decor view; after a failed request, none may
        // be present.
        assertFalse(screen.window.decorView.findViewWithTag<android.view.View>("com.tapadoo.alerter.Alerter") != null)
        assertTrue(call { generalRepositry.onGetSlider() }!!.isNotEmpty())
    }

    @Test
    fun thePlacesClientDoesNotSendTheUsersToken() {
        PreferancesHelper(Screens.app).userAuthToken = "client-token"
        val seen = mutableListOf<String?>()
        // A throwaway HTTP server on a loopback address and port 0 (any free port) records the
        // Authorization header of each request it receives.
        val places = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex -> seen.add(ex.requestHeaders.getFirst("Authorization"))
                ex.sendResponseHeaders(200, 2); ex.responseBody.use { it.write("{}".toByteArray()) } }
            start()
        }
        try {
            // newBuilder keeps googleClient's HTTP client and its settings and only points the
            // base URL at the local server, so the real client is what gets tested.
            val api = ApiClient.googleClient.newBuilder().baseUrl("http://${places.address.hostString}:${places.address.port}/").build()
                .create(MapUtil.DirectionsEndPoint::class.java)
            call { api.onGetDirections("24.7,46.6", "24.8,46.7", "driving", "key").await() }
            // Exactly one request arrived, and it carried no Authorization header even though a
            // user token is stored.
            assertEquals(listOf<String?>(null), seen)
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            places.stop(0)
        }
    }

    /** Server data parsed as the converter does, priced, and Java-serialized as a Serializable extra is. */
    @Test
    fun serverModelsParseAndPassBetweenScreens() {
        val gson = Gson()
        assertEquals("SA0380000000608010167519", gson.fromJson("""{"iban":"SA0380000000608010167519"}""", BankModel::class.java).iban)
        val order = gson.fromJson("""{"id":3,"order_price":"25","bid":{"id":4,"price":20.0}}""", OrderDetailsModel::class.java)
        // order_price "25" comes back from onGetPrice as "25.0", so the price is turned into a
        // decimal rather than echoed as given.
        assertEquals("25.0", order.onGetPrice())
        val note = gson.fromJson("""{"id":5,"data":{"order_id":"3"}}""", NotificationModel::class.java)
        // writeObject throws if any nested object, such as the bid or the notification's data, is
        // not Serializable, so no assertion is needed after it.
        ObjectOutputStream(ByteArrayOutputStream()).use { it.writeObject(order); it.writeObject(note) }
    }
}
