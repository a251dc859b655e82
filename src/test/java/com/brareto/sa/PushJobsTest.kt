/*
 * Drives the app's Firebase messaging service under Robolectric with hand-built data messages and
 * checks what each push leads to: the posted notification's title and text, the screen and MODEL
 * extra its tap opens, any activity started at once, local broadcasts, and the stored login state.
 * setUp starts the backend and clears the shared ChatOrderActivity.active flag. A test then logs
 * in when the push should be acted on and calls push, which delivers the message and idles the
 * main looper so posted work runs before the assertions. One test covers the FCM token request and
 * the last drives logout from the profile tab of HomeActivity.
 */
package com.brareto.sa

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper.getMainLooper
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alremex.sa.FCM.onGetFCMToken
import com.brareto.sa.FCM.MyFirebaseMessagingService
import com.brareto.sa.Screens.app
import com.brareto.sa.Screens.nextScreen
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.host.Host
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Push jobs: the FCM token, the routing of a pushed message, FCM off on logout. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    /**
     * Each read builds a new PreferancesHelper over the application, so assertions read what the
     * code under test stored.
     */
    private val prefs get() = PreferancesHelper(app)

    @Before
    fun setUp() {
        Host.startBackend()
        // active is static and so outlives a test; the invoice test sets it to true, and leaving
        // it set would change how a later test's pushes are routed.
        ChatOrderActivity.active = false
    }

    private fun logIn(language: String = "en") {
        // The language stored here decides which of message_en and message_ar the notification
        // shows; the chat test passes "ar" and expects the Arabic text.
        Screens.logIn("client-token", UserData().apply { id = 1; name = "Sara Ahmed" }, language)
    }

    private fun push(vararg data: Pair<String, String>) {
        // Every push carries a title and both language texts; the caller's pairs are added with
        // map +, so a pair whose key is already there replaces the default.
        val message = RemoteMessage.Builder("000000000000@fcm.googleapis.com")
            .setData(mapOf("title" to "Barq", "message_en" to "In English", "message_ar" to "بالعربية") + data).build()
        // setupService creates the service through its lifecycle, so onMessageReceived runs with a
        // context attached.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(message)
        shadowOf(getMainLooper()).idle() // local broadcasts are delivered through the main looper
    }

    /**
     * All notifications posted during the test in posting order, so last() is the newest.
     */
    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The screen (and its MODEL extra) that tapping the latest notification opens. */
    private fun tapTarget(): Intent = shadowOf(notifications().last().contentIntent).savedIntent

    @Test
    fun theTokenRequestRunsOffTheMainThreadAndFailsQuietly() {
        val crashes = Screens.crashes {
            assertEquals("", onGetFCMToken())
            val end = System.currentTimeMillis() + 30_000
            // Polls every 50 ms, for at most 30 s, while any thread's stack still holds a frame
            // from the token code, so a failure on that thread is caught while the handler from
            // Screens.crashes is still installed.
            while (System.currentTimeMillis() < end && Thread.getAllStackTraces().values.any { stack ->
                    stack.any { it.className.startsWith("com.alremex.sa.FCM.NotificationExtentionKt") } }) Thread.sleep(50)
        }
        assertTrue(crashes.toString(), crashes.isEmpty())
        // No token was obtained, so nothing was written under Device_id and the default "" comes
        // back.
        assertEquals("", prefs.onGetStringValue("Device_id", ""))
    }

    @Test
    fun anOfferPostsANotificationThatOpensTheOrdersOffers() {
        logIn()
        push("key" to Constant.NotificationType.APPLAYBIDE, "order_id" to "12")
        val shown = notifications().last()
        assertEquals("Barq", shown.extras.getString("android.title"))
        assertEquals("In English", shown.extras.getCharSequence("android.text").toString())
        assertEquals(AllOffersActivityActivtiy::class.java.name, tapTarget().component!!.className)
        assertEquals("12", tapTarget().getStringExtra(Constant.PassingKeys.MODEL))
        // An offer only posts a notification; no activity starts until the user taps it.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aChatMessageOpensTheChatAtOnceInTheUsersLanguage() {
        logIn("ar")
        push("key" to Constant.NotificationType.NEW_MESSAGE, "conversation_id" to "7")
        // A chat message starts ChatOrderActivity at once, with conversation 7 as MODEL, as well
        // as posting a notification.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ChatOrderActivity::class.java.name, started.component!!.className)
        assertEquals("7", started.getStringExtra(Constant.PassingKeys.MODEL))
        assertEquals("بالعربية", notifications().last().extras.getCharSequence("android.text").toString())
    }

    @Test
    fun aSecondChatMessageOpensItsOwnChat() {
        logIn()
        push("key" to Constant.NotificationType.NEW_MESSAGE, "conversation_id" to "7")
        push("key" to Constant.NotificationType.NEW_MESSAGE, "conversation_id" to "8")
        // tapTarget reads the newest notification, so this proves the second one carries 8 rather
        // than the first one's 7.
        assertEquals("8", tapTarget().getStringExtra(Constant.PassingKeys.MODEL))
    }

    @Test
    fun anInvoiceGoesToTheOpenChatOfTheSameOrderOrOpensTheChat() {
        logIn()
        val received = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) { received.add(intent.action!!) }
        }, IntentFilter("createInvoice"))
        ChatOrderActivity.active = true
        ChatOrderActivity.order_id = "5"
        // The open chat's order_id is "5", so this invoice is sent as a local "createInvoice"
        // broadcast.
        push("key" to Constant.NotificationType.CREATEBILL, "order_id" to "5", "conversation_id" to "9")
        assertEquals(listOf("createInvoice"), received)
        // Order 6 is not the open chat's, so no broadcast is sent (the list keeps one entry) and a
        // notification opening conversation 10 is posted instead.
        push("key" to Constant.NotificationType.CREATEBILL, "order_id" to "6", "conversation_id" to "10")
        assertEquals(1, received.size)
        assertEquals(ChatOrderActivity::class.java.name, tapTarget().component!!.className)
        assertEquals("10", tapTarget().getStringExtra(Constant.PassingKeys.MODEL))
    }

    @Test
    fun aBlockedUserIsLoggedOutAndOtherKeysOpenHome() {
        logIn()
        // A key the routing does not match falls back to HomeActivity.
        push("key" to "somethingElse")
        assertEquals(HomeActivity::class.java.name, tapTarget().component!!.className)
        push("key" to Constant.NotificationType.BLOCKUSER)
        assertEquals(ActivitySplash::class.java.name, tapTarget().component!!.className)
        assertFalse(prefs.loginStatus)
    }

    @Test
    fun aLoggedOutUserGetsNothing() {
        // Without logIn, loginStatus is false; the push neither posts a notification nor starts a
        // screen.
        push("key" to Constant.NotificationType.NEW_MESSAGE, "conversation_id" to "7")
        assertTrue(notifications().isEmpty())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun logoutFromTheProfileTurnsFcmOffAndLeavesForTheSplash() {
        logIn()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.l_item_profile
        // The condition never holds, so waitFor runs out its full 2 000 ms, giving the profile tab
        // time to load before bt_logout is clicked.
        Host.waitFor(2_000) { false }
        Screens.click(home, R.id.bt_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(ActivitySplash::class.java.name, nextScreen())
        assertFalse(prefs.loginStatus)
    }
}
