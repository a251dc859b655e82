/*
 * Runs a logged-in client's order flows end to end under Robolectric, against the backend started
 * before each test: free-form and store orders, the location picker, saved addresses, coupons,
 * order details and payment, reorder, rating, the order lists, and then the validation rules and
 * failure recovery. setUp logs in with a client token and a saved position and clears the shared
 * Cash state, so that no test sees another's cart, addresses or order flag. Screens are driven by
 * clicks. Screens they start are either only checked by intent, or built from that intent and
 * answered through answer(), which feeds their result back to the caller. Results are checked on
 * screen and also by reading orders back through the repositories or the raw orderDetails
 * endpoint.
 */
package com.brareto.sa

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Screens.app
import com.brareto.sa.Screens.click
import com.brareto.sa.Screens.nextScreen
import com.brareto.sa.Screens.nextStarted
import com.brareto.sa.Screens.open
import com.brareto.sa.Screens.shows
import com.brareto.sa.Screens.type
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatFinisedOrderActivity
import com.brareto.sa.UIComponent.Common.Activities.ActivityLocation
import com.brareto.sa.UIComponent.Common.Activities.WebViewSadadActivity
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Delegate.Activites.DeliveringOrderInfoActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Fragments.MyOrdersFragment
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Activities.AddOrderActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.Order.Activities.AddOrderLocationActivity
import com.brareto.sa.UIComponent.Order.Activities.OrderDeatilsActivity
import com.brareto.sa.UIComponent.Order.Activities.OrderSuccessfullyRequestedActivity
import com.brareto.sa.UIComponent.Order.Activities.RatingStoreActivity
import com.brareto.sa.UIComponent.Order.Activities.RatingUserActivity
import com.brareto.sa.UIComponent.Order.Activities.ReOrderActivity
import com.brareto.sa.UIComponent.Order.Controllers.AdapterClientOrders
import com.brareto.sa.UIComponent.Order.Controllers.FinishedOrdersAdapter
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientActiveOrders
import com.brareto.sa.UIComponent.Order.Fragments.FragmentClientFinishOrders
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityBranches
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.data.local.Cash
import com.brareto.sa.host.Host
import com.brareto.sa.stub.StubServer
import com.fxn.pix.Pix
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Order jobs of a logged-in client (Sara, of the stand-in's seed), reached from the screens that open them. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {

    /**
     * Both are getters, so each use builds a new helper or asks StubServer.shared() again, and
     * nothing is held over from before setUp.
     */
    private val prefs get() = PreferancesHelper(app)
    private val server get() = StubServer.shared()

    @Before
    fun setUp() {
        // The returned server is not kept; the server property above reaches the backend through
        // shared() instead.
        Host.startBackend()
        // The saved lat and lang become the point the map picker opens on, which later shows as
        // "24.774100, 46.705600".
        Screens.logIn("client-token", UserData().apply { id = 1; name = "Sara Ahmed" }).apply {
            lat = "24.7741"
            lang = "46.7056"
        }
        Screens.settle()
        // Cash is process-wide static state, so addresses, the cart and the order flag are reset
        // to keep earlier tests from leaking into this one.
        Cash.mAddrssesData = null
        Cash.mModelsincard.clear()
        Cash.isOrder = false
    }

    // ---- helpers

    private fun <T : Activity> answer(caller: Activity, started: Intent, type: Class<T>, act: (T) -> Unit): T {
        // Checks that the caller started the expected screen, then builds that screen from the
        // same intent, so its extras arrive exactly as the app set them.
        assertEquals(type.name, started.component!!.className)
        val target = Robolectric.buildActivity(type, started).setup().get()
        act(target)
        // Hands the target's result code and intent back to the caller; receiveResult finds the
        // request code from the started intent, as onActivityResult would get it.
        shadowOf(caller).receiveResult(started, shadowOf(target).resultCode, shadowOf(target).resultIntent)
        // A condition that is never true makes waitFor a plain pause of up to a second, so the
        // caller can react to the result.
        Host.waitFor(1_000) { false }
        return target
    }

    /** The map picker confirms the point it opened on (the user's saved location). */
    private fun pickOnMap(caller: Activity) = answer(caller, nextStarted()!!, ActivityLocation::class.java) { click(it, R.id.btn_confirm) }

    private fun dialog(screen: AppCompatActivity): View {
        // Dialog fragments are shown under the MODEL tag; up to two seconds are allowed for ones
        // shown after an asynchronous load, and the cast or requireView throws if none has
        // appeared.
        Host.waitFor(2_000) { screen.supportFragmentManager.findFragmentByTag(Constant.PassingKeys.MODEL) != null }
        return (screen.supportFragmentManager.findFragmentByTag(Constant.PassingKeys.MODEL) as DialogFragment).requireView()
    }

    private fun row(list: RecyclerView, pos: Int): View {
        // Nothing lays the list out on its own here; measuring at 1080 wide and up to 4000 high
        // and then laying out creates the view holders, so a row beyond that height has no holder
        // and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The screen the app started next and the MODEL extra it passed. */
    private fun opened() = nextStarted()!!.let { it.component!!.className to it.getStringExtra(Constant.PassingKeys.MODEL) }

    /**
     * Clicks, then pauses briefly so that work the click posts can run before the next step.
     */
    private fun tap(v: View) { v.performClick(); Host.waitFor(300) { false } }

    /**
     * A list without an adapter counts as zero rows instead of failing.
     */
    private fun rows(v: View, id: Int) = v.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Reads the server's state directly through the repository, outside any screen, to set up or
     * check a test.
     */
    private fun savedPlaces() = runBlocking { userRepositry.onAllAddresse() }!!.toMutableList()

    private fun activeOrders() = runBlocking { ordersRepository.onGetActiveOrders() }!!

    /** An order made through the app's repository: a free-form one, or one of a store's. */
    private fun newOrder(storeId: String? = null, payment: String = "cash") = runBlocking {
        // Only storeId and payment vary; every other argument is fixed, so every order made here
        // has the same places, coordinates and text, and only orderId is kept.
        ordersRepository.onCreateOrder(storeId, null, null, null, null, "Tahlia St", 24.7712, 46.6985, "Al Olaya", 24.776, 46.7002,
            "1", 0.0, 0.0, "A box of dates", payment, "", emptyList())
    }!!.orderId

    /** The order as the stand-in keeps it (no app model reads its coupon). */
    private fun storedOrder(id: Int): JsonObject = JsonParser.parseString(OkHttpClient().newCall(Request.Builder()
        .url(System.getProperty("sa.endpoint") + "orderDetails").header("Authorization", prefs.userAuthToken)
        .post(FormBody.Builder().add("order_id", "$id").build()).build()).execute().body()!!.string()).asJsonObject.getAsJsonObject("data")

    /** One image on the device, where the picker (MediaStore) lists it. */
    private fun deviceImage(): String {
        // An 8x8 PNG in a temp file gives the picker a real, decodable image.
        val file = File.createTempFile("photo", ".png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The shared path list is emptied first, so the picker lists this one image alone, at
        // position 0 for the item clicks in the tests.
        DeviceImages.paths.clear()
        DeviceImages.paths += file.path
        // Registering DeviceImages under the MediaStore authority sends the picker's MediaStore
        // queries to it, and granting the read permission lets the picker list files without
        // asking.
        Robolectric.setupContentProvider(DeviceImages::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        return file.path
    }

    // ---- jobs

    @Test
    fun freeFormOrderFromTheMapASavedPlaceAndAnImage() {
        // The image is placed where the picker will find it before the screen opens.
        deviceImage()
        val screen = open(AddOrderActivity::class.java)
        // With no saved places in Cash, the receive click goes straight to the map picker.
        click(screen, R.id.rl_recive)
        pickOnMap(screen)
        // The picker confirmed the saved position, printed with six decimals: 24.7741 becomes
        // 24.774100.
        assertTrue(text(screen, R.id.tv_receive_name).contains("24.774100, 46.705600"))
        // Once saved places are in Cash, the deliver click shows a list dialog instead of the map;
        // row 1 is the second place, named "Work".
        Cash.mAddrssesData = savedPlaces()
        click(screen, R.id.rl_delever)
        tap(row(dialog(screen).findViewById(R.id.recycler), 1))
        assertEquals("Work", text(screen, R.id.tv_delever_name))
        click(screen, R.id.add_img)
        answer(screen, nextStarted()!!, Pix::class.java) { pix ->
            val list = pix.findViewById<ListView>(android.R.id.list)
            // Clicking position 0 selects the only listed image, and answer() returns it to the
            // order screen.
            list.performItemClick(null, 0, 0)
        }
        // One row in the order's image list shows that the picked image was attached.
        assertEquals(1, rows(screen.window.decorView, R.id.recycler))
        screen.findViewById<EditText>(R.id.order_details).setText("Two coffees and a cake")
        click(screen, R.id.order_dely)
        assertEquals(OrderSuccessfullyRequestedActivity::class.java.name, nextScreen())
        val made = activeOrders().first()
        // The order stores the saved place's address, not its name "Work".
        assertEquals("King Abdullah Financial District, Riyadh", made.deliverAddress)
        assertEquals("Two coffees and a cake", made.details[0].value)
        assertEquals(listOf("text", "image"), made.details.map { it.key }) // as the detail rows read them
        // The uploaded image shows only in the server's stored copy, which storedOrder reads raw.
        assertEquals(1, storedOrder(made.id).getAsJsonArray("images").size())
    }

    @Test
    fun storeOrderGoesThroughDetailsAndLocationWithTheCart() {
        Cash.mSettingsModel = runBlocking { generalRepositry.onGetSettings() }
        // Two of a product priced 25 give the 50 checked as orderPrice below.
        Cash.mModelsincard.add(Product(name = "Classic Burger", price = "25", sku = "BH-001", serial_no = "1001").apply { mCount = 2 })
        val place = PlaceGoogleModel().apply {
            id = 1; name = "Burger House"; address = "King Fahd Rd, Al Olaya, Riyadh"; lat = 24.779; lng = 46.7031
            // The place holds the same cart list as Cash, not a copy of it.
            mModelsincard = Cash.mModelsincard
        }
        val details = open(AddOrderDetailsActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, place) }
        assertEquals(1, rows(details.window.decorView, R.id.rv_products))
        assertEquals(3, rows(details.window.decorView, R.id.rv_payment))
        details.findViewById<EditText>(R.id.order_details).setText("Extra ketchup")
        click(details, R.id.btn_continue)
        // Continuing with details written but no payment chosen shows the payment-type message;
        // after row 0 is chosen, the second continue starts the location screen.
        assertTrue(Host.waitFor { shows(details, details.getString(R.string.msg_payment_type)) })
        tap(row(details.findViewById(R.id.rv_payment), 0))
        click(details, R.id.btn_continue)
        val next = nextStarted()!!
        assertEquals(AddOrderLocationActivity::class.java.name, next.component!!.className)
        val location = Robolectric.buildActivity(AddOrderLocationActivity::class.java, next).setup().get()
        // The receive place is the store's own address, carried in through the intent.
        assertEquals("King Fahd Rd, Al Olaya, Riyadh", text(location, R.id.tv_receive_name))
        click(location, R.id.rl_delever)
        pickOnMap(location)
        click(location, R.id.btn_confirmation)
        assertEquals(OrderSuccessfullyRequestedActivity::class.java.name, nextScreen())
        val made = activeOrders().first()
        // storeId 1 is the place's id, and row 0 of the payment list ends up as "cash".
        assertEquals(1, made.storeId)
        assertEquals("50", made.orderPrice)
        assertEquals("cash", made.payment_type)
    }

    @Test
    fun theLocationPickerReturnsThePointAndItsAddress() {
        val picker = open(ActivityLocation::class.java)
        // onSetPoint formats the coordinates to six decimals as the address, and the result
        // returns that same text as both address and name.
        picker.onSetPoint(24.7, 46.6)
        assertEquals("24.700000, 46.600000", text(picker, R.id.tv_address))
        click(picker, R.id.btn_confirm)
        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(24.7, result.getDoubleExtra("lat", 0.0), 1e-9)
        assertEquals(46.6, result.getDoubleExtra("lng", 0.0), 1e-9)
        assertEquals("24.700000, 46.600000", result.getStringExtra("address"))
        assertEquals("24.700000, 46.600000", result.getStringExtra("name"))
    }

    @Test
    fun savedAddressesAreListedAddedAndRemoved() {
        // Two saved places to begin with, so adding one makes three.
        Cash.mAddrssesData = savedPlaces()
        val screen = open(AddOrderActivity::class.java)
        click(screen, R.id.rl_recive)
        // With saved places present, the receive click opens a list dialog whose map button leads
        // on to the picker.
        tap(dialog(screen).findViewById(R.id.btn_open_map))
        pickOnMap(screen)
        // iv_recive opens the dialog that saves the picked receive point as a named place.
        click(screen, R.id.iv_recive)
        val add = dialog(screen)
        // Accepting with an empty name sets the field's error and saves nothing.
        tap(add.findViewById(R.id.btn_accept))
        assertEquals(screen.getString(R.string.add_addresse_first), add.findViewById<TextInputLayout>(R.id.ed_place_name).error)
        add.findViewById<TextInputLayout>(R.id.ed_place_name).editText!!.setText("Gym")
        tap(add.findViewById(R.id.btn_accept))
        assertTrue(Host.waitFor { Cash.mAddrssesData?.size == 3 })
        // After saving, the save icon is disabled so the same point is not saved twice.
        assertFalse(screen.findViewById<View>(R.id.iv_recive).isEnabled)
        assertEquals(listOf("Home", "Work", "Gym"), savedPlaces().map { it.name })
        click(screen, R.id.rl_delever)
        val list = dialog(screen).findViewById<RecyclerView>(R.id.recycler)
        assertEquals(3, list.adapter!!.itemCount)
        // Removing row 0 deletes "Home" both on the server and in Cash, leaving two places.
        tap(row(list, 0).findViewById(R.id.mRemove))
        assertTrue(Host.waitFor { Cash.mAddrssesData?.size == 2 })
        assertEquals(listOf("Work", "Gym"), savedPlaces().map { it.name })
    }

    @Test
    fun aCouponIsAddedAndAnEmptyOrUnknownCodeShowsTheMessage() {
        // ReOrderActivity for order 3 is only the host of the coupon dialog here.
        val screen = open(ReOrderActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, "3") }
        fun addCoupon(code: String) {
            click(screen, R.id.copone)
            val d = dialog(screen)
            d.findViewById<TextInputLayout>(R.id.comment).editText!!.setText(code)
            tap(d.findViewById(R.id.btn_accept))
        }
        // An empty code is still sent, and the server's missing-field message is shown.
        addCoupon("")
        assertTrue(Host.waitFor { shows(screen, "Missing field: coupon") })
        addCoupon("NOPE")
        assertTrue(Host.waitFor { shows(screen, "This coupon is not valid") })
        // Lower-case "free5" is accepted and listed in the settings as "FREE5", after the coupon
        // that was already there.
        addCoupon("free5")
        // Two coupon rows: the one already held plus the one just added.
        assertTrue(Host.waitFor { rows(screen.window.decorView, R.id.rv_coupons) == 2 })
        assertEquals(listOf("WELCOME10", "FREE5"), runBlocking { generalRepositry.onGetSettings() }!!.usercopouns.map { it.code })
    }

    @Test
    fun backHomeFromTheSuccessScreenOpensTheOrdersTab() {
        val done = open(OrderSuccessfullyRequestedActivity::class.java)
        click(done, R.id.backHome)
        val home = nextStarted()!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK makes Home replace the back stack; Home built from this intent
        // must show the orders fragment.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val screen = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        assertTrue(screen.supportFragmentManager.fragments.any { it is MyOrdersFragment })
    }

    @Test
    fun orderDetailsShowPricesCourierAndStepsAndPayByBalance() {
        val screen = open(OrderDeatilsActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, "5") }
        assertTrue(Host.waitFor { text(screen, R.id.tv_order_number) == "5" })
        // Order price 75 plus delivery 15 give the total of 90, each followed by a tab and the
        // currency string.
        assertEquals("75\t" + screen.getString(R.string.sar), text(screen, R.id.tv_order_price))
        assertEquals("15\t" + screen.getString(R.string.sar), text(screen, R.id.tv_price_delivery))
        assertEquals("90\t" + screen.getString(R.string.sar), text(screen, R.id.tv_total_price))
        assertTrue(screen.findViewById<View>(R.id.view_delegate).isShown)
        assertTrue(text(screen, R.id.tv_delegate_name).isNotEmpty())
        click(screen, R.id.btn_payment)
        // The balance payment is confirmed through the server, by polling until the balance reads
        // 110.
        assertTrue(Host.waitFor { runBlocking { userRepositry.onGetBalance() }?.toString()?.toDouble() == 110.0 })
        // The courier button opens the delivery-info screen and passes it a serializable model.
        click(screen, R.id.btn_i_will_deliver_order)
        val offer = nextStarted()!!
        assertEquals(DeliveringOrderInfoActivity::class.java.name, offer.component!!.className)
        assertNotNull(offer.getSerializableExtra(Constant.PassingKeys.MODEL))
        // Opening the same order again reloads it in its paid state.
        val paid = open(OrderDeatilsActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, "5") }
        assertTrue(Host.waitFor { text(paid, R.id.tv_order_number) == "5" })
        assertFalse(paid.findViewById<View>(R.id.btn_payment).isShown) // paid once: no second payment
    }

    @Test
    fun aPendingStoreOrderIsCancelledAndAnOnlineOneOpensThePaymentPage() {
        // A new order for store 3 is pending, so it offers cancel and no payment.
        val pending = newOrder("3")
        val screen = open(OrderDeatilsActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, "$pending") }
        assertTrue(Host.waitFor { screen.findViewById<View>(R.id.btn_cancel).isShown })
        assertFalse(screen.findViewById<View>(R.id.btn_payment).isShown)
        click(screen, R.id.btn_cancel)
        // Cancelling closes the screen and removes the order from the active list.
        assertTrue(Host.waitFor { screen.isFinishing })
        assertTrue(activeOrders().none { it.id == pending })

        // A store order paid online offers payment, which opens the payment web page for that
        // order id.
        val online = newOrder("1", "online")
        val other = open(OrderDeatilsActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, "$online") }
        assertTrue(Host.waitFor { other.findViewById<View>(R.id.btn_payment).isShown })
        click(other, R.id.btn_payment)
        val page = nextStarted()!!
        assertEquals("$online", page.getStringExtra(Constant.PassingKeys.MODEL))
        val web = Robolectric.buildActivity(WebViewSadadActivity::class.java, page).setup().get()
        // The web view's last loaded URL ends in the order's id.
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("sadad/$online"))
    }

    @Test
    fun reorderTakesTheOldOrderABranchACouponAndAPayment() {
        val screen = open(ReOrderActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, "2") }
        // The fields of old order 2 fill the form, and its items show one per line as count x
        // name.
        assertTrue(Host.waitFor { text(screen, R.id.tv_receive_name) == "King Fahd Rd, Al Olaya, Riyadh" })
        assertEquals("Al Olaya, Riyadh", text(screen, R.id.tv_delever_name))
        assertEquals("1 x Classic Burger\n1 x Cola", screen.findViewById<EditText>(R.id.order_details).text.toString())
        click(screen, R.id.rl_recive)
        // The branches screen answers with branch row 1, which must differ from the order's
        // original address.
        answer(screen, nextStarted()!!, ActivityBranches::class.java) { tap(row(it.findViewById(R.id.recycler), 1)) }
        val branch = text(screen, R.id.tv_receive_name)
        assertFalse(branch == "King Fahd Rd, Al Olaya, Riyadh")
        Cash.mAddrssesData = savedPlaces()
        click(screen, R.id.rl_delever)
        tap(row(dialog(screen).findViewById(R.id.recycler), 1))
        assertEquals("Work", text(screen, R.id.tv_delever_name))
        click(screen, R.id.copone)
        dialog(screen).let { it.findViewById<TextInputLayout>(R.id.comment).editText!!.setText("FREE5"); tap(it.findViewById(R.id.btn_accept)) }
        assertTrue(Host.waitFor { rows(screen.window.decorView, R.id.rv_coupons) == 2 })
        // Row 1 is the coupon just added; after it is chosen, the test waits for three payment
        // rows before picking row 1, which is stored as "balance".
        tap(row(screen.findViewById(R.id.rv_coupons), 1))
        assertTrue(Host.waitFor { rows(screen.window.decorView, R.id.rv_payment) == 3 })
        tap(row(screen.findViewById(R.id.rv_payment), 1))
        click(screen, R.id.btn_send_order)
        val next = nextStarted()!!
        assertEquals(OrderSuccessfullyRequestedActivity::class.java.name, next.component!!.className)
        val made = activeOrders().first()
        assertEquals(1, made.storeId)
        assertEquals(branch, made.receiveAddress)
        assertEquals(Cash.mAddrssesData!![1].address, made.deliverAddress)
        assertEquals("FREE5", storedOrder(made.id).get("coupon").asString)
        assertEquals("balance", made.payment_type)
        // The success screen receives the new order's id as its MODEL extra.
        assertEquals("${made.id}", next.getStringExtra(Constant.PassingKeys.MODEL))
    }

    @Test
    fun rateTheDelegateThenTheStoreThenHome() {
        // Conversation 1 holds the courier who is rated first.
        val chat = runBlocking { conversationRepositry.onGetConversation("1") }!!
        val user = open(RatingUserActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, chat) }
        assertEquals("Khalid Omar", text(user, R.id.tv_username))
        user.findViewById<RatingBar>(R.id.rb_client).rating = 4f
        user.findViewById<TextInputLayout>(R.id.ed_details).editText!!.setText("Fast and kind")
        click(user, R.id.btn_confirm_rate)
        val next = nextStarted()!!
        assertEquals(RatingStoreActivity::class.java.name, next.component!!.className)
        val store = Robolectric.buildActivity(RatingStoreActivity::class.java, next).setup().get()
        store.findViewById<RatingBar>(R.id.rb_client).rating = 5f
        click(store, R.id.btn_confirm_rate)
        assertEquals(HomeActivity::class.java.name, nextScreen())
        // Switching to the courier's token makes the reviews call return the review just left.
        prefs.userAuthToken = "delegate-token"
        assertTrue(runBlocking { userRepositry.onGetReviews() }!!.any { it.comment == "Fast and kind" })
    }

    @Test
    fun orderListsOpenOffersCancelChatDetailsAndReorder() {
        // An order with no offers yet, made before Home opens so the list loads it.
        val quiet = newOrder()
        Cash.isOrder = true
        val home = open(HomeActivity::class.java)
        // The order fragments are nested inside Home's fragments, so they are found in child
        // managers; the lambdas query again on each use.
        val fragments = { home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments } }
        val active = { fragments().filterIsInstance<FragmentClientActiveOrders>().first().requireView() }
        assertTrue(Host.waitFor { rows(active(), R.id.recycler) == 4 })
        // The ids in the order the list shows them; tapActive maps an id to its row.
        val ids = listOf(quiet, 5, 2, 1)
        fun tapActive(id: Int) = tap(row(active().findViewById(R.id.recycler), ids.indexOf(id)))
        tapActive(5)
        // Each order opens a different screen: 5 the details, 2 the chat of conversation 1, and 1
        // the offers.
        assertEquals(OrderDeatilsActivity::class.java.name to "5", opened())
        tapActive(2)
        assertEquals(ChatOrderActivity::class.java.name to "1", opened())
        tapActive(1)
        assertEquals(AllOffersActivityActivtiy::class.java.name to "1", opened())
        tapActive(quiet)
        // Tapping the order that has no offers shows a cancel dialog, held in the fragment's own
        // child manager under the MODEL tag.
        val cancel = fragments().filterIsInstance<FragmentClientActiveOrders>().first().childFragmentManager
            .findFragmentByTag(Constant.PassingKeys.MODEL) as DialogFragment
        tap(cancel.requireView().findViewById(R.id.btn_confirm))
        assertTrue(Host.waitFor { activeOrders().none { it.id == quiet } })

        // The last tab holds the finished orders.
        home.findViewById<TabLayout>(R.id.tabs).let { it.getTabAt(it.tabCount - 1)!!.select() }
        val finished = { fragments().filterIsInstance<FragmentClientFinishOrders>().first().requireView() }
        assertTrue(Host.waitFor { rows(finished(), R.id.recycler) >= 1 })
        val list = finished().findViewById<RecyclerView>(R.id.recycler)
        // The finished row is found by store name, since its position is not fixed.
        val at = (0 until list.adapter!!.itemCount).first { row(list, it).findViewById<TextView>(R.id.tv_resturant_name).text == "Coffee Lab" }
        tap(row(list, at))
        assertEquals(ChatFinisedOrderActivity::class.java.name to "2", opened())
        // The row opens chat 2, while its reorder button opens ReOrderActivity for order 3.
        tap(row(list, at).findViewById(R.id.btn_order))
        assertEquals(ReOrderActivity::class.java.name to "3", opened())
    }

    // ---- rules

    @Test
    fun aFreeFormOrderNeedsBothPlacesAndDetailsAndALogin() {
        val screen = open(AddOrderActivity::class.java)
        // Each send reports the next missing piece in turn: the receive place, then the delivery
        // place, then the details.
        click(screen, R.id.order_dely)
        assertTrue(Host.waitFor { shows(screen, screen.getString(R.string.error_location_estlam)) })
        click(screen, R.id.rl_recive)
        pickOnMap(screen)
        click(screen, R.id.order_dely)
        assertTrue(Host.waitFor { shows(screen, screen.getString(R.string.error_delever)) })
        click(screen, R.id.rl_delever)
        pickOnMap(screen)
        click(screen, R.id.order_dely)
        // With both places set but no details, an empty error is set and no screen starts.
        assertEquals("", screen.findViewById<EditText>(R.id.order_details).error?.toString())
        assertNull(nextStarted(1_000))
        // Logged out, a complete order leads to the login choice instead of being sent.
        prefs.loginStatus = false
        click(screen, R.id.order_dely)
        assertEquals(ActivityLoginType::class.java.name, nextScreen())
    }

    @Test
    fun storeAndReorderScreensNeedDetailsPaymentAndDeliveryPoint() {
        Cash.mSettingsModel = runBlocking { generalRepositry.onGetSettings() }
        val place = PlaceGoogleModel().apply { id = 2; name = "Coffee Lab"; address = "Tahlia St"; lat = 24.7712; lng = 46.6985; images = arrayListOf() }
        val details = open(AddOrderDetailsActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, place) }
        click(details, R.id.btn_continue)
        // Continuing with no details text sets the details error.
        assertEquals(details.getString(R.string.write_your_order_details), details.findViewById<EditText>(R.id.order_details).error?.toString())
        val location = open(AddOrderLocationActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, place.apply { this.details = "Latte"; paymentType = "cash" }) }
        click(location, R.id.btn_confirmation)
        // The location screen with no delivery point shows the delivery error.
        assertTrue(Host.waitFor { shows(location, location.getString(R.string.error_delever)) })
        val reorder = open(ReOrderActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, "3") }
        assertTrue(Host.waitFor { text(reorder, R.id.tv_receive_name).isNotEmpty() })
        click(reorder, R.id.btn_send_order)
        // Reorder with no payment chosen shows the payment message; logged out, it opens phone
        // login, unlike the free-form screen's login choice.
        assertTrue(Host.waitFor { shows(reorder, reorder.getString(R.string.msg_payment_type)) })
        prefs.loginStatus = false
        click(reorder, R.id.btn_send_order)
        assertEquals(LoginWithPhoneActivity::class.java.name, nextScreen())
    }

    @Test
    fun theCouponOverloadSendsTheCouponAndRefusesAnUnknownOne() {
        val make = { coupon: String? -> runBlocking {
            // In this overload the coupon comes first and a store name is given instead of a store
            // id.
            ordersRepository.onCreateOrder(coupon, "0", null, null, "Corner shop", null, "Tahlia St", 24.7712, 46.6985, "Al Olaya", 24.776, 46.7002,
                "1", 0.0, 0.0, "Bread", "cash", "", emptyList())
        } }
        // An unknown coupon makes creation return null.
        assertNull(make("NOPE"))
        val made = make("WELCOME10")!!
        val order = runBlocking { ordersRepository.onGetOrderDetails("${made.orderId}", prefs.lat, prefs.lang) }!!
        // The coupon is read from the server's raw copy, and the store name and a total of "0"
        // from the details call.
        assertEquals("WELCOME10", storedOrder(order.id).get("coupon").asString)
        assertEquals("Corner shop", order.storeName)
        assertEquals("0", order.totalPrice)
    }

    /** Sent with the createOrder path down, then sent again: the order's delivery hours and the stand-in's copy of it. */
    private fun sendAfterAFailure(screen: Activity, button: Int): Pair<Int, JsonObject> {
        // The first send fails at createOrder; after reset, the same button sends again and must
        // lead to the success screen.
        server.failPath("createOrder")
        click(screen, button)
        Screens.settle()
        server.reset()
        click(screen, button)
        assertEquals(OrderSuccessfullyRequestedActivity::class.java.name, nextScreen())
        val made = activeOrders().first()
        // deliverTime comes back as whole hours, paired with the raw stored order.
        return made.deliverTime.toInt() to storedOrder(made.id)
    }

    @Test
    fun aSendAfterAFailedOneUploadsEachImageOnceAtTheChosenDeliveryTime() {
        val image = deviceImage()
        val screen = open(AddOrderActivity::class.java)
        click(screen, R.id.rl_recive)
        pickOnMap(screen)
        click(screen, R.id.rl_delever)
        pickOnMap(screen)
        click(screen, R.id.add_img)
        answer(screen, nextStarted()!!, Pix::class.java) { it.findViewById<ListView>(android.R.id.list).performItemClick(null, 0, 0) }
        screen.findViewById<EditText>(R.id.order_details).setText("Bread")
        screen.findViewById<Spinner>(R.id.sp_time).setSelection(1) // two hours
        val (hours, made) = sendAfterAFailure(screen, R.id.order_dely)
        // Spinner index 1 gives 2 hours, and index 3 further down gives 24.
        assertEquals(2, hours)
        // One image after two sends, so the failed send's upload is not repeated.
        assertEquals(1, made.getAsJsonArray("images").size())

        val place = PlaceGoogleModel().apply { id = 2; name = "Coffee Lab"; address = "Tahlia St"; lat = 24.7712; lng = 46.6985
            // The store path gets the image through the place model instead of through the picker.
            details = "Latte"; paymentType = "cash"; images = arrayListOf(image) }
        val location = open(AddOrderLocationActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, place) }
        click(location, R.id.rl_delever)
        pickOnMap(location)
        location.findViewById<Spinner>(R.id.sp_time).setSelection(3) // one day
        val (storeHours, storeMade) = sendAfterAFailure(location, R.id.btn_confirmation)
        assertEquals(24, storeHours)
        assertEquals(1, storeMade.getAsJsonArray("images").size())
    }

    @Test
    fun aRecycledOrderRowShowsWhatAFreshRowShows() {
        val cancelled = newOrder("3") // a contract order: finished, it has no reorder button
        // Cancelling moves it into the finished orders that are checked below.
        assertNotNull(runBlocking { conversationRepositry.onClientCancelOrder(cancelled, 0) })
        fun <VH : RecyclerView.ViewHolder> check(adapter: RecyclerView.Adapter<VH>, vararg ids: Int) {
            // bound() creates one holder and binds it to each given position in turn, so bound(a,
            // b) is a row recycled from a to b.
            fun bound(vararg at: Int) = adapter.onCreateViewHolder(FrameLayout(app), 0).also { h -> at.forEach { adapter.onBindViewHolder(h, it) } }.itemView
            // look() takes the text and colour of each view, or null when it is not visible, so
            // visibility left over from an earlier bind also counts.
            fun look(row: View) = ids.map { row.findViewById<TextView>(it).run { if (visibility == View.VISIBLE) listOf(text.toString(), currentTextColor) else null } }
            // For every pair of positions, a fresh row bound to b must look the same as one bound
            // to a and then b; with 3 items that is 9 checks.
            for (a in 0 until adapter.itemCount) for (b in 0 until adapter.itemCount) assertEquals(look(bound(b)), look(bound(a, b)))
        }
        check(AdapterClientOrders(app, activeOrders().toMutableList()), R.id.tv_price, R.id.state_value)
        check(FinishedOrdersAdapter(app, runBlocking { ordersRepository.onGetFinishOrders() }!!), R.id.btn_order)
    }

    @Test
    fun reorderBearsAnOrderAndSettingsThatDoNotLoad() {
        // orderDetails fails, so the screen has no order to show, yet its three payment rows still
        // load.
        server.failPath("orderDetails")
        val screen = open(ReOrderActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, "2") }
        assertTrue(Host.waitFor { rows(screen.window.decorView, R.id.rv_payment) == 3 })
        click(screen, R.id.rl_recive) // no order yet: nothing to choose from
        assertNull(nextStarted(500))
        // With settings failing as well, adding a coupon must still show the coupon label and
        // close the refresh's progress dialog.
        server.failPath("settings")
        click(screen, R.id.copone)
        dialog(screen).let { it.findViewById<TextInputLayout>(R.id.comment).editText!!.setText("FREE5"); tap(it.findViewById(R.id.btn_accept)) }
        assertTrue(Host.waitFor { screen.findViewById<View>(R.id.copoun_tv).isShown })
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the refresh's progress dialog
    }
}
