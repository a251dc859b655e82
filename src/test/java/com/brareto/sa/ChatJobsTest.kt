/*
 * Robolectric tests of the chat screens: the live order chat over socket.io, the finished chat,
 * bill, complaint, payment and cancel dialogs, the chat-bot order wizard, the shops list, delegate
 * tracking and voice clips. Each test gets a StubServer and is logged in as client 1 before it
 * starts. A Peer opens its own socket.io client to server.socketUrl and records every event it
 * receives, so a test can wait for what the app emitted. The option, answer, tap and step helpers
 * move screens forward by clicking views and advancing the main looper. tearDown closes every Peer
 * and disconnects SocketRepository.
 */
package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.SoketManager.SocketManager
import com.brareto.sa.Network.SoketManager.SocketRepository
import com.brareto.sa.Screens.click
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Screens.open
import com.brareto.sa.Screens.shows
import com.brareto.sa.UIComponent.ChatSystem.Activities.AllShopsActivity
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatFinisedOrderActivity
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatPackageActivity
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatPotActivity
import com.brareto.sa.UIComponent.Common.Activities.WebViewSadadActivity
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Conversation.Activities.DelegateMapActivity
import com.brareto.sa.UIComponent.Conversation.Activities.GenerateBillActivity
import com.brareto.sa.UIComponent.Conversation.Activities.OrderComplaintsActivity
import com.brareto.sa.UIComponent.Conversation.Activities.TrackOrderActivity
import com.brareto.sa.UIComponent.Conversation.Controllers.mediaPlayer
import com.brareto.sa.UIComponent.Home.Activities.FinishedOrdersAtivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.Order.Activities.OrderSuccessfullyRequestedActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.Settings.Activities.TicketDeatilsActivtiy
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.data.local.Cash
import com.brareto.sa.host.Host
import com.brareto.sa.stub.StubServer
import com.fxn.pix.Pix
import com.google.android.material.textfield.TextInputLayout
import com.brareto.sa.UIComponent.Order.Components.AddCouponDialog
import io.socket.client.IO
import io.socket.client.Socket
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Chat jobs (issue 6): Sara (client, id 1) and Khalid (delegate, id 2) share conversation 1 of order 2. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private lateinit var server: StubServer
    /**
     * Every Peer adds itself here so tearDown can close its socket.
     */
    private val peers = ArrayList<Peer>()
    private val MODEL = Constant.PassingKeys.MODEL
    /**
     * Robolectric's ShadowMediaPlayer system property. Only the voice-clip test sets it, and
     * tearDown clears it.
     */
    private val PLAYER_CHECKS = "robolectric.shadowMediaPlayer.invalidStateBehavior"

    /** The other side: a socket.io client of the stand-in, as the other user's phone would be. */
    inner class Peer(user: Int, conversation: Int = 0) {
        /**
         * Socket callbacks append from socket threads while next reads on the test thread, so a
         * CopyOnWriteArrayList is used.
         */
        val got = CopyOnWriteArrayList<Pair<String, JSONObject>>()
        /**
         * forceNew gives each Peer its own connection instead of sharing one. With reconnection
         * off, a dropped socket stays closed.
         */
        val socket: Socket = IO.socket(server.socketUrl, IO.Options().apply { forceNew = true; reconnection = false })
        init {
            // Listeners are registered before connect, so no event that follows the connection is
            // missed.
            for (e in listOf("message", "logged", "trackorder", "newOrder", "createOrder"))
                socket.on(e) { a -> got.add(e to JSONObject(a[0].toString())) }
            socket.on(Socket.EVENT_CONNECT) {
                // With a conversation, the Peer joins it through "adduser" and waits for the
                // server's "logged". Without one, it records a local "logged" so the wait below
                // passes at once.
                if (conversation > 0) socket.emit("adduser", JSONObject().put("client", user).put("conversation", conversation))
                else got.add("logged" to JSONObject())
            }
            socket.connect()
            peers.add(this)
            // The constructor returns only once the Peer is logged in, so messages the test sends
            // afterwards can reach it.
            assertTrue(Host.waitFor { got.any { it.first == "logged" } })
        }
        /**
         * Returns the first recorded event with that name that passes where, or null if
         * Host.waitFor gives up. Events are never removed, so repeated calls with the same filter
         * return the same event.
         */
        fun next(event: String, where: (JSONObject) -> Boolean = { true }): JSONObject? {
            var found: JSONObject? = null
            Host.waitFor { found = got.firstOrNull { it.first == event && where(it.second) }?.second; found != null }
            return found
        }
    }

    @Before
    fun setUp() {
        server = Host.startBackend()
        // Every media source gets a default MediaInfo so players can prepare. The voice test
        // installs its own provider.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        Screens.settle()
        // Clears the shared address cache so addresses from an earlier test are not reused.
        Cash.mAddrssesData = null
        login("client-token", 1, "Sara Ahmed")
    }

    @After
    fun tearDown() {
        System.clearProperty(PLAYER_CHECKS)
        peers.forEach { it.socket.close() }
        SocketRepository.onDisconnect()
    }

    /**
     * Every login also sets the same position, 24.7760, 46.7002, on the object Screens.logIn
     * returns.
     */
    private fun login(token: String, id: Int, name: String) = Screens.logIn(token, UserData().apply { this.id = id; this.name = name }).apply {
        lat = "24.7760"; lang = "46.7002"
    }

    private fun openChat(id: String = "1"): ActivityController<ChatOrderActivity> {
        // The conversation id travels as a String under MODEL. A non-null adapter means the
        // conversation has loaded.
        val c = Robolectric.buildActivity(ChatOrderActivity::class.java, Intent(Screens.app, ChatOrderActivity::class.java).putExtra(MODEL, id)).setup()
        assertTrue(Host.waitFor { c.get().adapter != null })
        return c
    }

    /**
     * Counts 0 when the list has no adapter yet.
     */
    private fun rows(a: Activity, id: Int = R.id.rv_dealing_chat) = a.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0
    private fun lastMessage(chat: ChatOrderActivity): Messages = chat.adapter!!.data.last()

    /** Taps item [itemId] of the chat's options menu (the three dots). */
    private fun option(chat: ChatOrderActivity, itemId: Int) {
        click(chat, R.id.img_menu_dots)
        // The menu shows as a popup ListView. The row is chosen by menu item id, not position,
        // then clicked and the looper idled.
        val list = shadowOf(Screens.app).latestPopupWindow.contentView as android.widget.ListView
        val at = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).itemId == itemId }
        list.performItemClick(null, at, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What a started screen sends back: a result for the request it was started with. */
    private fun answer(from: Activity, code: Int, data: Intent) {
        // Checks that the screen started this request code, then delivers RESULT_OK with data for
        // that same intent. The idle runs the screen's handling.
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(code, started.requestCode)
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, data)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A map-picker-like result carrying lat, lng, address, and name set to the address.
     */
    private fun place(lat: Double, lng: Double, address: String) =
        Intent().putExtra("lat", lat).putExtra("lng", lng).putExtra("address", address).putExtra("name", address)

    private fun image(): ArrayList<String> {
        val f = File(Screens.app.filesDir, "bill.png")
        // Writes a real 20x20 PNG to filesDir and returns its path in a one-item list, the shape
        // of Pix's IMAGE_RESULTS.
        f.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return arrayListOf(f.absolutePath)
    }

    // ---- 1. live order chat

    @Test
    fun liveChatLoadsJoinsAndCarriesTextBothWays() {
        val chat = openChat().get()
        // Conversation 1 starts with 3 messages. The sent text shows as the 4th row, from "you",
        // right after the click, with no wait.
        assertEquals(3, rows(chat))
        assertEquals("Burger House", chat.findViewById<TextView>(R.id.place_name).text.toString())
        val khalid = Peer(2, 1)
        chat.findViewById<EditText>(R.id.msg).setText("I am at home")
        click(chat, R.id.send_message)
        assertEquals(4, rows(chat))
        assertEquals("you", lastMessage(chat).sender)
        assertEquals("I am at home", khalid.next("message")?.getString("content"))
        // Resets the shared player so the STARTED check below only reflects the incoming message.
        SocketRepository.mediaPlayer.reset()
        khalid.socket.emit("sendmessage", JSONObject().put("content", "At the door").put("conversation", 1)
            .put("receiver", 1).put("sender", 2).put("type", "text"))
        // The peer's message arrives asynchronously over the socket, so the test waits for row 5.
        assertTrue(Host.waitFor { rows(chat) == 5 })
        assertEquals("At the door", lastMessage(chat).content)
        assertEquals(Constant.UserType.socend, lastMessage(chat).sender)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(SocketRepository.mediaPlayer).state)
    }

    @Test
    fun liveChatSharesALocationAndAnImage() {
        val controller = openChat()
        val chat = controller.get()
        val khalid = Peer(2, 1)
        // Option 2 asks for a location. The chat is paused and resumed around the answer, as when
        // the picker covers it.
        option(chat, 2)
        controller.pause()
        answer(chat, Constant.RequestCode.GETLOCATION, place(24.77, 46.70, "Al Olaya"))
        controller.resume()
        val map = khalid.next("message") { it.getString("type") == "map" }!!
        // A map message's content is itself a JSON string with lat and lng.
        assertEquals(24.77, JSONObject(map.getString("content")).getDouble("lat"), 1e-6)
        assertEquals("map", lastMessage(chat).type)
        option(chat, 1)
        // Option 1 picks an image, whose result comes back under the STORAGE request code.
        answer(chat, Constant.PermissionCode.STORAGE, Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, image()))
        val sent = khalid.next("message") { it.getString("type") == "image" }!!
        assertTrue(sent.getString("content").endsWith(".png"))
        assertTrue(Host.waitFor { lastMessage(chat).type == "image" })
    }

    @Test
    fun chatHeaderActionsOpenTheirScreens() {
        val chat = openChat().get()
        // The bill button row is hidden for the client. The delegate's chat below shows it.
        assertFalse(chat.findViewById<View>(R.id.ll_generate_bill).isShown)
        click(chat, R.id.caller)
        val dial = Screens.nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertTrue(dial.data.toString().startsWith("tel:"))
        click(chat, R.id.map)
        assertEquals(TrackOrderActivity::class.java.name, Screens.nextScreen())
        click(chat, R.id.btn_action)
        val pay = shadowOf(chat).nextStartedActivity
        assertEquals(WebViewSadadActivity::class.java.name, pay.component!!.className)
        // For conversation 1 the payment web view gets the order id "2" under MODEL.
        assertEquals("2", pay.getStringExtra(MODEL))
        // Logs in again as the delegate and opens a new chat. The map button then opens
        // DelegateMapActivity instead of TrackOrderActivity.
        login("delegate-token", 2, "Khalid")
        val delegateChat = openChat().get()
        assertTrue(delegateChat.findViewById<View>(R.id.ll_generate_bill).isShown)
        click(delegateChat, R.id.img_generate_bill)
        assertEquals(GenerateBillActivity::class.java.name, shadowOf(delegateChat).nextStartedActivity.component!!.className)
        click(delegateChat, R.id.map)
        assertEquals(DelegateMapActivity::class.java.name, Screens.nextScreen())
    }

    // ---- 2. finished order chat

    @Test
    fun finishedChatShowsTheMessagesReadOnly() {
        val chat = open(ChatFinisedOrderActivity::class.java) { putExtra(MODEL, "2") }
        // Conversation 2 has one message and a paid label. Its layout has no msg input at all, so
        // findViewById returns null.
        assertTrue(Host.waitFor { rows(chat) == 1 })
        assertEquals("Coffee Lab", chat.findViewById<TextView>(R.id.place_name).text.toString())
        assertTrue(shows(chat, chat.getString(R.string.paid)))
        assertEquals(null, chat.findViewById<View?>(R.id.msg))
    }

    // ---- 3. generate bill

    private fun conversation(): ConversationModel = runBlocking { conversationRepositry.onGetConversation("1")!! }

    @Test
    fun billAddsCostToPriceAndTheStandInStoresIt() {
        login("delegate-token", 2, "Khalid")
        // The whole ConversationModel fetched from the server is passed as the MODEL extra.
        val bill = open(GenerateBillActivity::class.java) { putExtra(MODEL, conversation()) }
        bill.findViewById<EditText>(R.id.ed_cats_price).setText("")
        // Sending with an empty price and no image shows msg_valid_img_text.
        click(bill, R.id.addimg_bill)
        assertTrue(Host.waitFor { shows(bill, bill.getString(R.string.msg_valid_img_text)) })
        // A lone "." is typed first, before the total can be computed from a number.
        bill.findViewById<EditText>(R.id.ed_cats_price).setText(".") // a decimal point first: no number yet
        bill.findViewById<EditText>(R.id.ed_cats_price).setText("30")
        // A typed price of 30 shows a total starting 48.0, so 18 is added on top for this
        // conversation.
        assertTrue(bill.findViewById<TextView>(R.id.final_project).text.startsWith("48.0"))
        click(bill, R.id.img_add_bill_image_main)
        answer(bill, Constant.PermissionCode.STORAGE, Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, image()))
        click(bill, R.id.addimg_bill)
        // With an image the screen sends and finishes. The server then stores the typed 30 as
        // orderPrice, not the 48 total, and sets haveInvoice to "true".
        assertTrue(Host.waitFor { bill.isFinishing })
        val order = conversation().order!!
        assertEquals("true", order.haveInvoice)
        assertEquals(30.0, order.orderPrice.toDouble(), 0.001)
    }

    // ---- 4. order complaint

    @Test
    fun complaintMakesATicketAndOpensIt() {
        val screen = open(OrderComplaintsActivity::class.java) { putExtra(MODEL, conversation()) }
        screen.findViewById<TextInputLayout>(R.id.tv_title).editText!!.setText("Cold food")
        screen.findViewById<TextInputLayout>(R.id.mMessage).editText!!.setText("The burger arrived cold")
        click(screen, R.id.photo_complains)
        // This screen's image picker uses request code 101.
        answer(screen, 101, Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, image()))
        click(screen, R.id.mSend)
        val next = Screens.nextStarted()!!
        assertEquals(TicketDeatilsActivtiy::class.java.name, next.component!!.className)
        // The new ticket's id is passed to TicketDeatilsActivtiy as an Int extra, and the details
        // screen loads it from the server.
        val ticket = next.getIntExtra(MODEL, 0)
        assertTrue(ticket > 1)
        val details = Robolectric.buildActivity(TicketDeatilsActivtiy::class.java, next).setup().get()
        assertTrue(Host.waitFor { shows(details, "Cold food") })
        assertTrue(shows(details, "Burger House")) // the conversation's order
    }

    // ---- 5. payment change and cancel reasons, from the chat's options

    private fun dialog(chat: AppCompatActivity): DialogFragment =
        chat.supportFragmentManager.findFragmentByTag(MODEL) as DialogFragment

    /**
     * Fetches settings from the server and puts them in both preferences and Cash, where the
     * dialogs read payment methods.
     */
    private fun settings() {
        val s = runBlocking { generalRepositry.onGetSettings() }
        PreferancesHelper(Screens.app).appSettings = s
        Cash.mSettingsModel = s
    }

    @Test
    fun paymentChangeAndCancelReachTheStandIn() {
        settings()
        val chat = openChat().get()
        option(chat, 4)
        val payment = dialog(chat).requireView()
        val list = payment.findViewById<RecyclerView>(R.id.recycler_payment)
        // A RecyclerView must be measured and laid out before view holders exist to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Row 1 is the payment method that the order then reports as "balance".
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        payment.findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(Host.waitFor { chat.model?.order?.paymentMethod_ == "balance" })
        option(chat, 6)
        val reasons = dialog(chat).requireView()
        val rl = reasons.findViewById<RecyclerView>(R.id.recycler)
        rl.measure(0, 0); rl.layout(0, 0, 1000, 1000)
        // Confirming with no reason selected leaves the chat open.
        reasons.findViewById<View>(R.id.confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(chat.isFinishing)
        // Once reason 1 is checked, confirm finishes the chat and the server reports the order
        // status as "closed".
        rl.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cheak).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        reasons.findViewById<View>(R.id.confirm).performClick()
        assertTrue(Host.waitFor { chat.isFinishing })
        assertEquals("closed", runBlocking { conversationRepositry.onGetConversation("1") }?.order?.status_)
    }

    // ---- 6. chat-bot order wizard

    /** The wizard as Home's button opens it, once Home has loaded the settings it reads. */
    private fun bot(): ChatPotActivity {
        // Clears the settings so the wait below proves Home loaded them again.
        Cash.mSettingsModel = null
        val home = open(HomeActivity::class.java)
        assertTrue(Host.waitFor { Cash.mSettingsModel != null && Cash.mAddrssesData != null })
        click(home, R.id.fab)
        val intent = Screens.nextStarted()!!
        // Drains Home's queued starts, both for-result and plain, so later reads see only what the
        // bot starts.
        while (shadowOf(home).nextStartedActivityForResult != null || shadowOf(home).nextStartedActivity != null) Unit // Home's starts, done with
        val bot = Robolectric.buildActivity(ChatPotActivity::class.java, intent).setup().get()
        // The bot must reach the order-type step before any test taps it.
        step(bot, Constant.ChaSystemKeys.messgeOrder)
        return bot
    }

    /** Lets the bot's typing bubbles pass until it reaches [step]. */
    private fun step(bot: ChatPotActivity, step: Int) {
        var n = 0
        // Advances 1.6 s per pass, at most 10 passes, until the newest bubble has the wanted type.
        // The adapter's mCurrentStep must then agree.
        while (bot.adapter!!.data.last().type != step && n++ < 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertEquals(step, bot.adapter!!.mCurrentStep)
    }

    /** Taps [id] on the bot's newest bubble. */
    private fun tap(bot: ChatPotActivity, id: Int, row: Boolean = false) {
        val rv = bot.findViewById<RecyclerView>(R.id.recycler)
        val last = rv.adapter!!.itemCount - 1
        rv.scrollToPosition(last)
        // Lays the list out at 1000x3000 after scrolling to the end so the newest rows are bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 3000)
        var pos = last
        // Walks back from the newest row to the first one holding the view id, since the last row
        // may not contain it. Stops at row 0.
        while (pos > 0 && rv.findViewHolderForAdapterPosition(pos)?.itemView?.findViewById<View>(id) == null) pos--
        val v = rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(id)
        (if (row) v.parent as View else v).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps row [pos] of a list. */
    private fun tapRow(rv: RecyclerView, pos: Int) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 3000)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun details(text: String) {
        // The order-details sheet is the latest dialog shown.
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.et_order_details).setText(text)
        sheet.findViewById<View>(R.id.btn_done).performClick()
    }

    /** Gives [code] in the bot's coupon dialog; returns once the stand-in has answered. */
    private fun coupon(bot: ChatPotActivity, code: String) {
        tap(bot, R.id.btn_have_copone)
        // The coupon dialog is found by the MODEL tag. It is dismissed only after the server has
        // answered, so waiting for that keeps the next check in order.
        val dialog = bot.supportFragmentManager.findFragmentByTag(MODEL) as AddCouponDialog
        dialog.requireView().findViewById<TextInputLayout>(R.id.comment).editText!!.setText(code)
        dialog.requireView().findViewById<View>(R.id.btn_accept).performClick()
        assertTrue(Host.waitFor { !dialog.isAdded })
    }

    /**
     * Declines the coupon, taps the first payment row, sends the order, and returns the screen
     * that sending started.
     */
    private fun payAndSend(bot: ChatPotActivity): Intent? {
        tap(bot, R.id.btn_not_have_copone)
        step(bot, Constant.ChaSystemKeys.messageOnPayment)
        tap(bot, R.id.tv_payment_name, row = true)
        step(bot, Constant.ChaSystemKeys.messageOnOrderSuccessfully)
        tap(bot, R.id.btn_send_order)
        return Screens.nextStarted()
    }

    @Test
    fun wizardNewOrderFromTheShopsListIsCreatedAndAnnounced() {
        // A Peer without a conversation only listens, here for the createOrder and newOrder
        // broadcasts.
        val khalid = Peer(2)
        val bot = bot()
        tap(bot, R.id.btn_add_order)
        step(bot, Constant.ChaSystemKeys.messageOrderKind)
        tap(bot, R.id.btn_shops_list)
        val shops = shadowOf(bot).nextStartedActivityForResult
        assertEquals(AllShopsActivity::class.java.name, shops.intent.component!!.className)
        // The shops list is built from the very intent the bot started for a result. Its result
        // code and intent are handed back to the bot.
        val list = Robolectric.buildActivity(AllShopsActivity::class.java, shops.intent).setup().get()
        assertTrue(Host.waitFor { list.models?.any { it.name == "Burger House" } == true })
        tapRow(list.findViewById(R.id.recycler), list.models!!.indexOfFirst { it.name == "Burger House" })
        shadowOf(bot).receiveResult(shops.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        step(bot, Constant.ChaSystemKeys.messgeAddOrderDetails)
        tap(bot, R.id.btn_add_details)
        details("2 x Classic Burger")
        step(bot, Constant.ChaSystemKeys.messageOnAddLocationOrder)
        tap(bot, R.id.btn_open_map)
        answer(bot, Constant.RequestCode.GETLOCATION, place(24.776, 46.7002, "Al Olaya"))
        step(bot, Constant.ChaSystemKeys.messageOnCopone)
        val next = payAndSend(bot)
        assertEquals(OrderSuccessfullyRequestedActivity::class.java.name, next?.component?.className)
        // The created order's id links the createOrder event to the newOrder event the server also
        // emits.
        val created = khalid.next("createOrder")!!
        assertEquals("Burger House", created.getString("place_name"))
        assertNotNull(khalid.next("newOrder") { it.getInt("order_id") == created.getInt("order_id") })
    }

    @Test
    fun wizardPackageOrderTakesBothPointsFromThePackageScreen() {
        val bot = bot()
        tap(bot, R.id.btn_send_package)
        step(bot, Constant.ChaSystemKeys.messageOnOrderPackage)
        tap(bot, R.id.btn_share_map)
        val started = shadowOf(bot).nextStartedActivityForResult
        // The package screen is started with the packageScree request code.
        assertEquals(Constant.PassKey.packageScree, started.requestCode)
        Cash.mAddrssesData = null // no saved places: each point comes from the map picker
        val pkg = Robolectric.buildActivity(ChatPackageActivity::class.java, started.intent).setup().get()
        // Done stays disabled until both the pickup point and the delivery point are set.
        assertFalse(pkg.findViewById<View>(R.id.btn_done).isEnabled)
        click(pkg, R.id.rl_recive)
        answer(pkg, Constant.RequestCode.GETLOCATION, place(24.7712, 46.6985, "Tahlia St"))
        click(pkg, R.id.rl_delever)
        answer(pkg, Constant.RequestCode.GETLOCATIONEND, place(24.776, 46.7002, "Al Olaya"))
        assertTrue(pkg.findViewById<View>(R.id.btn_done).isEnabled)
        click(pkg, R.id.btn_done)
        val back = shadowOf(pkg).resultIntent
        // The pickup point comes back as "rlocation" and the delivery point as "location".
        assertEquals("Tahlia St", back.getStringExtra("rlocation"))
        assertEquals("Al Olaya", back.getStringExtra("location"))
        shadowOf(bot).receiveResult(started.intent, Activity.RESULT_OK, back)
        step(bot, Constant.ChaSystemKeys.messgeAddOrderDetails)
        tap(bot, R.id.btn_add_details)
        details("A bag of documents")
        step(bot, Constant.ChaSystemKeys.messageOnCopone)
        assertEquals(OrderSuccessfullyRequestedActivity::class.java.name, payAndSend(bot)?.component?.className)
    }

    @Test
    fun wizardPreviousOrdersEditAndCancel() {
        val bot = bot()
        tap(bot, R.id.btn_finished_order)
        // Previous orders opens FinishedOrdersAtivity, and restarting goes back to the order-type
        // step.
        assertEquals(FinishedOrdersAtivity::class.java.name, Screens.nextScreen())
        click(bot, R.id.tv_restart_chat)
        step(bot, Constant.ChaSystemKeys.messgeOrder)
        tap(bot, R.id.btn_add_order)
        step(bot, Constant.ChaSystemKeys.messageOrderKind)
        tap(bot, R.id.btn_open_map)
        // Opening the map at the order-kind step uses GETLOCATIONSTART, unlike the GETLOCATION
        // used for the delivery point later.
        answer(bot, Constant.RequestCode.GETLOCATIONSTART, place(24.7741, 46.7056, "Prince Sultan St"))
        step(bot, Constant.ChaSystemKeys.messgeAddOrderDetails)
        tap(bot, R.id.btn_add_details)
        details("   ")
        // Details of only spaces are refused, and the wizard stays on the details step.
        assertEquals(Constant.ChaSystemKeys.messgeAddOrderDetails, bot.adapter!!.mCurrentStep)
        details("Panadol")
        step(bot, Constant.ChaSystemKeys.messageOnAddLocationOrder)
        tap(bot, R.id.btn_open_map)
        answer(bot, Constant.RequestCode.GETLOCATION, place(24.776, 46.7002, "Al Olaya"))
        step(bot, Constant.ChaSystemKeys.messageOnCopone)
        coupon(bot, "NOPE42")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(Constant.ChaSystemKeys.messageOnCopone, bot.adapter!!.mCurrentStep) // a refused coupon stays on its step
        // After the refused code, FREE5 is accepted and moves the wizard to payment.
        coupon(bot, "FREE5")
        step(bot, Constant.ChaSystemKeys.messageOnPayment)
        tap(bot, R.id.tv_payment_name, row = true)
        step(bot, Constant.ChaSystemKeys.messageOnOrderSuccessfully)
        tap(bot, R.id.btn_edite_order)
        assertEquals(AddOrderActivity::class.java.name, Screens.nextScreen())
        tap(bot, R.id.btn_cancel_order)
        assertTrue(bot.isFinishing)
    }

    // ---- 7. shops list

    @Test
    fun shopsListSearchesAndAContractStoreOpensItsMenu() {
        val list = open(AllShopsActivity::class.java)
        assertTrue(Host.waitFor { !list.models.isNullOrEmpty() })
        // The query "Pizza" narrows the models to "Pizza Corner" alone. Tapping it opens
        // ActivitySpecialPlace with store id 3 as an Int extra.
        list.findViewById<SearchView>(R.id.search).setQuery("Pizza", true)
        assertTrue(Host.waitFor { list.models?.map { it.name } == listOf("Pizza Corner") })
        assertEquals(1, rows(list, R.id.recycler))
        tapRow(list.findViewById(R.id.recycler), 0)
        val next = Screens.nextStarted()!!
        assertEquals(ActivitySpecialPlace::class.java.name, next.component!!.className)
        assertEquals(3, next.getIntExtra(MODEL, 0))
    }

    // ---- 9. delegate map and order tracking

    @Test
    fun delegatePositionsReachTheTrackingClient() {
        login("delegate-token", 2, "Khalid")
        val model = conversation()
        val sara = Peer(1)
        val joined = CountDownLatch(1) // the server acks once sara is in the tracking room
        // The ack callback releases the latch, so the test waits up to 10 s for it before opening
        // the map.
        sara.socket.emit("addtracker", arrayOf<Any>(JSONObject().put("user_id", 2).put("tracker_id", 1))) { joined.countDown() }
        assertTrue(joined.await(10, TimeUnit.SECONDS))
        val map = Robolectric.buildActivity(DelegateMapActivity::class.java,
            Intent(Screens.app, DelegateMapActivity::class.java).putExtra(MODEL, model)).setup().get()
        // The first position reaches the client as soon as the map opens, and it matches the lat
        // set at login, 24.776.
        val first = sara.next("trackorder")!!
        assertEquals(24.776, first.getDouble("lat"), 1e-6)
        // onLocationChanged is called directly with a new fix, which must reach the client as
        // another trackorder event.
        map.onLocationChanged(android.location.Location("gps").apply { latitude = 24.7801; longitude = 46.7101 })
        assertNotNull(sara.next("trackorder") { Math.abs(it.getDouble("lat") - 24.7801) < 1e-6 })
    }

    @Test
    fun theTrackingClientReceivesTheDelegatesPositions() {
        val track = Robolectric.buildActivity(TrackOrderActivity::class.java,
            Intent(Screens.app, TrackOrderActivity::class.java).putExtra(MODEL, conversation())).setup().get()
        // Opening the tracking screen makes it SocketRepository's context.
        assertEquals(track, SocketRepository.context)
        // Reads SocketManager's private mSocket by reflection so the test can listen on the app's
        // own socket.
        val field = SocketManager::class.java.getDeclaredField("mSocket").apply { isAccessible = true }
        val appSocket = field.get(SocketRepository.socketManager) as Socket
        val received = CopyOnWriteArrayList<JSONObject>()
        appSocket.on("trackorder") { a -> received.add(JSONObject(a[0].toString())) }
        val khalid = Peer(2)
        var n = 0
        // Sends the position again every 500 ms, up to 20 times, until the app's socket receives
        // one.
        while (received.isEmpty() && n++ < 20) {
            khalid.socket.emit("updatelocation", JSONObject().put("lat", 24.7801).put("lng", 46.7101).put("user_id", 2))
            Host.waitFor(500) { received.isNotEmpty() }
        }
        assertEquals(46.7101, received.first().getDouble("lng"), 1e-6)
    }

    // ---- 8. voice clips

    @Test
    fun voiceClipsPlayTheTappedOneWithoutWaitingAndStopWithTheChat() {
        System.setProperty(PLAYER_CHECKS, "EMULATE") // a player used in a wrong state fails as on a device
        // MediaInfo(10_000, 2_000) gives every clip a 10 s duration and a 2 s preparation delay.
        // The 3 s idles below let each clip finish preparing.
        val buffering = ShadowMediaPlayer.MediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 2_000) }
        ShadowMediaPlayer.setMediaInfoProvider(buffering)
        val controller = openChat()
        val chat = controller.get()
        val clips = listOf("a", "b", "c").map { "https://files.example/$it.m4a" }
        // The three clips follow the 3 loaded messages, so clip i is at adapter position 3 + i.
        clips.forEach { chat.adapter!!.onAddMessage(Messages().apply { sender = "socend"; type = "sound"; content = it }) }
        val rv = chat.findViewById<RecyclerView>(R.id.rv_dealing_chat)
        fun tapPlay(clip: Int) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1000, 5000)
            rv.findViewHolderForAdapterPosition(3 + clip)!!.itemView.findViewById<View>(R.id.ivPlayPause).performClick()
        }
        fun play(clip: Int) = tapPlay(clip).also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) }
        // A clip is playing when the shared mediaPlayer is STARTED with that clip's URL as its
        // data source.
        fun playing(clip: Int) = shadowOf(mediaPlayer).let { it.state == ShadowMediaPlayer.State.STARTED && it.dataSource == DataSource.toDataSource(clips[clip]) }
        val before = SystemClock.uptimeMillis()
        tapPlay(0)
        // Robolectric's uptime only advances with the looper, so under 2 s means the tap returned
        // before the 2 s preparation.
        assertTrue(SystemClock.uptimeMillis() - before < 2_000) // the tap does not wait for the clip to buffer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(playing(0))
        play(1)
        assertTrue(playing(1))
        play(0) // back to the first clip
        assertTrue(playing(0))
        // Clip 2 fails to load with an IOException. resetStaticState clears the failure and the
        // provider, so the provider is set again before the retry.
        ShadowMediaPlayer.addException(DataSource.toDataSource(clips[2]), java.io.IOException("offline"))
        play(2)
        ShadowMediaPlayer.resetStaticState() // back online
        ShadowMediaPlayer.setMediaInfoProvider(buffering)
        play(2)
        assertTrue(playing(2))
        // After stop and 1 s of looper time, the restarted chat must still play clip 0.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // no seek-bar update touches the released player
        controller.restart().start().resume()
        play(0)
        assertTrue(playing(0))
        controller.pause().stop()
    }

    @Test
    fun wizardTakesADoubleTapOnceAndRestartsOnce() {
        val bot = bot()
        tap(bot, R.id.btn_add_order)
        tap(bot, R.id.btn_add_order) // again, while the bot is still typing
        step(bot, Constant.ChaSystemKeys.messageOrderKind)
        // The double tap yields only one user bubble, and no loading bubble is left behind.
        assertEquals(1, bot.adapter!!.data.count { it.type == Constant.ChaSystemKeys.messgaUersText })
        assertFalse(bot.adapter!!.data.any { it.type == Constant.ChaSystemKeys.messageLoading })
        click(bot, R.id.tv_restart_chat)
        click(bot, R.id.tv_restart_chat) // again, while the greeting is still coming
        step(bot, Constant.ChaSystemKeys.messgeOrder)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // A double restart ends with exactly 3 bubbles even after 5 more seconds.
        assertEquals(3, bot.adapter!!.data.size) // greeting, welcome, order types
    }

    // ---- rules: message ownership and type in the adapter

    @Test
    fun chatAdapterPicksTheRowByOwnerAndType() {
        val chat = openChat().get()
        val adapter = chat.adapter!!
        fun kind(sender: String, type: String): Int {
            // Appends straight to the adapter's data and asks the view type of that last index.
            adapter.data.add(Messages().apply { this.sender = sender; this.type = type; content = "x" })
            return adapter.getItemViewType(adapter.data.size - 1)
        }
        val mine = listOf("text", "image", "map", "sound").map { kind("you", it) }
        val theirs = listOf("text", "image", "map", "sound").map { kind("socend", it) }
        // Image and map share a row type for each owner. The 8 combinations give 6 types, 3 per
        // owner, with none shared between owners.
        assertEquals(mine[1], mine[2])
        assertEquals(theirs[1], theirs[2])
        assertEquals(6, (mine + theirs).toSet().size)
    }
}
