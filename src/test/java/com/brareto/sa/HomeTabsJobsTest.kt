/*
 * Robolectric tests that drive the home screens against a backend started for each test, covering
 * branch picking, waiting orders, offers, the profile, notifications paging, the my-orders pages
 * and the wallet. setUp starts the server and logs in as the client, and some tests switch to the
 * delegate session with khalid(). The post helper changes server data as another party before or
 * during a screen's use. Screens are built with Robolectric and their asynchronous loads are
 * awaited with Host.waitFor. Launched activities are read back through Screens.nextStarted or
 * nextScreen, and lists are measured and laid out by hand before their rows are looked up, since
 * only bound view holders can be found.
 */
package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brareto.sa.Screens.app
import com.brareto.sa.Screens.click
import com.brareto.sa.Screens.nextScreen
import com.brareto.sa.Screens.nextStarted
import com.brareto.sa.Screens.open
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Fragments.MyOrdersFragment
import com.brareto.sa.UIComponent.Home.Fragments.NotificationsFragment
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Components.AddCouponDialog
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityBranches
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.PlaceDetails.Fragment.ActivityWaitingOrders
import com.brareto.sa.UIComponent.Settings.Activities.CommentsActivity
import com.brareto.sa.UIComponent.Settings.Activities.ComplaintsAndSuggestionsActivity
import com.brareto.sa.UIComponent.Settings.Activities.NotificationSettingActivity
import com.brareto.sa.UIComponent.Settings.Activities.SettingsActivity
import com.brareto.sa.UIComponent.Settings.Activities.WalletActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceSpecialModel
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.host.Host
import com.brareto.sa.stub.StubServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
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

/** Home jobs 9-15: branches, waiting orders, offers, and the profile, notifications, orders tabs and wallet. */
@RunWith(RobolectricTestRunner::class)
class HomeTabsJobsTest {
    /**
     * Assigned in setUp, then used for its restUrl in post and for failPath in the failing-profile
     * test.
     */
    private lateinit var server: StubServer
    /**
     * A getter, so every access builds a new PreferancesHelper over app and reads whatever was
     * stored last.
     */
    private val prefs get() = PreferancesHelper(app)

    @Before
    fun setUp() {
        // The backend is started before logging in, so every test's post calls and screen loads
        // have a server to reach.
        server = Host.startBackend()
        // Every test begins as this client with id 1, and the delegate tests replace the session
        // through khalid().
        logIn("client-token", UserData().apply { id = 1; name = "Sara Ahmed" })
    }

    /**
     * The apply block sets lat and lang on what Screens.logIn returns, and it also makes that
     * object this helper's return value.
     */
    private fun logIn(token: String, user: UserData) = Screens.logIn(token, user).apply {
        lat = "24.7760"
        lang = "46.7002"
    }

    /**
     * The delegate flag is the string "true", and the token matches the one the tests pass to post
     * for delegate actions such as createOffer.
     */
    private fun khalid() = logIn("delegate-token", UserData().apply { id = 2; name = "Khalid Omar"; delegate = "true" })

    /** A call to the stand-in as another party (a client, a delegate) makes it; its data. */
    private fun post(path: String, token: String, vararg fields: Pair<String, Any>): JsonObject {
        // Each value goes through toString, so numbers reach the form as their Kotlin text; for
        // example, 24.77 is sent as "24.77".
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second.toString()) } }.build()
        // The path is joined straight onto restUrl, and the token rides in a Bearer Authorization
        // header.
        val request = Request.Builder().url(server.restUrl + path).header("Authorization", "Bearer $token").post(body).build()
        // The call runs synchronously on the test thread, and use closes the response. A missing
        // body or a reply that is not a JSON object throws here.
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /**
     * A missing recycler or adapter counts as zero rows, so a waitFor condition keeps polling
     * until the list is set up.
     */
    private fun rows(rv: RecyclerView?) = rv?.adapter?.itemCount ?: 0

    private fun recycler(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler)

    /** Lays the list out as the screen's next frame would, [height] px tall. */
    private fun layOut(rv: RecyclerView, height: Int = 1920) {
        // The width is always 1080 px exactly. Only the height varies, and the paging tests pass
        // 40000 so that every row is bound at once.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, height)
    }

    /**
     * Throws if the position has no bound view holder, which is the case for a list that has not
     * been laid out or a row outside the laid-out height.
     */
    private fun row(rv: RecyclerView, pos: Int): View = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    private fun tapRow(rv: RecyclerView, pos: Int) {
        layOut(rv)
        row(rv, pos).performClick()
        // Idling the main looper runs work the click posted, so the next started activity can be
        // checked right away.
        shadowOf(getMainLooper()).idle()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun home(tab: Int): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // the home feed's load ends first, as a user's first look at Home lets it
        assertTrue(Host.waitFor { rows(home.findViewById(R.id.rv_cats_places)) > 0 })
        // Setting selectedItemId runs the navigation listener, and the idle lets the fragment
        // transaction commit before the tab is read.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = tab
        shadowOf(getMainLooper()).idle()
        return home
    }

    /**
     * An unchecked cast: a fragment of another type in R.id.container fails here with
     * ClassCastException.
     */
    private inline fun <reified T : Fragment> HomeActivity.tab(): T = supportFragmentManager.findFragmentById(R.id.container) as T

    // ---- job 9
    @Test
    fun branchesListAndThePickedOneGoesBackToTheStore() {
        // The store is chosen by the int 1 under the MODEL key.
        val store = open(ActivitySpecialPlace::class.java) { putExtra(Constant.PassingKeys.MODEL, 1) }
        assertTrue(Host.waitFor { text(store, R.id.tv_name) == "Burger House" })
        click(store, R.id.tv_change_addresse)
        val request = nextStarted()!!
        assertEquals(ActivityBranches::class.java.name, request.component!!.className)
        // Building from the captured intent carries its extras into the branches screen.
        val branches = Robolectric.buildActivity(ActivityBranches::class.java, request).setup().get()
        assertEquals(2, rows(recycler(branches)))
        // Taps the second of the two rows; its model comes back in the result intent.
        tapRow(recycler(branches), 1)
        assertTrue(branches.isFinishing)
        val result = shadowOf(branches).resultIntent
        val picked = (result.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceSpecialModel).store
        assertEquals("Takhassusi St, Al Rahmaniyah", picked.address)
        // Feeds that result back to the store as onActivityResult would, so the store's address
        // view updates.
        shadowOf(store).receiveResult(request, Activity.RESULT_OK, result)
        assertEquals("Takhassusi St, Al Rahmaniyah", text(store, R.id.tv_addresse))
    }

    // ---- job 10
    @Test
    fun waitingOrdersNearAStoreOpenTheClientInfoForADelegate() {
        // The order is created as a second client, and its id comes from data.order_id in the
        // reply.
        val order = post("createOrder", "client2-token", "store_id" to 1, "deliver_lat" to 24.77, "deliver_long" to 46.69,
            "deliver_address" to "Al Wurud", "description" to "Two burgers").get("data").asJsonObject.get("order_id").asInt
        // The store is opened only after this delegate login, so the screen is built with the
        // delegate session.
        khalid()
        val store = open(ActivitySpecialPlace::class.java) { putExtra(Constant.PassingKeys.MODEL, 1) }
        assertTrue(Host.waitFor { store.findViewById<View>(R.id.delivery_icon).visibility == View.VISIBLE })
        click(store, R.id.delivery_icon)
        val next = nextStarted()!!
        assertEquals(ActivityWaitingOrders::class.java.name, next.component!!.className)
        val waiting = Robolectric.buildActivity(ActivityWaitingOrders::class.java, next).setup().get()
        assertTrue(Host.waitFor { rows(recycler(waiting)) == 1 })
        tapRow(recycler(waiting), 0)
        val info = nextStarted()!!
        assertEquals(WaitingOrderClientInfoActivity::class.java.name, info.component!!.className)
        // The order id arrives as a string extra, so it is compared with its text form.
        assertEquals("$order", info.getStringExtra(Constant.PassingKeys.MODEL))
    }

    @Test
    fun aClientTappingAWaitingOrderGetsTheDelegationPage() {
        val waiting = open(ActivityWaitingOrders::class.java)
        assertTrue(Host.waitFor { rows(recycler(waiting)) == 1 }) // Mona's bakery order; Sara's own is not listed
        tapRow(recycler(waiting), 0)
        val next = nextStarted()!!
        // A client gets a view intent whose data URL ends in /delegation, not the client-info
        // screen a delegate gets.
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertTrue(next.dataString!!.endsWith("/delegation"))
    }

    @Test
    fun aRefreshWithNoWaitingOrdersLeftEmptiesTheList() {
        val waiting = open(ActivityWaitingOrders::class.java)
        assertTrue(Host.waitFor { rows(recycler(waiting)) == 1 }) // Mona's bakery order
        // Cancels order 4 as the other client while the list still shows it.
        post("clientCancelOrder", "client2-token", "order_id" to 4)
        waiting.onGetData() // as a pull to refresh does
        // The mState view becoming visible marks the finished reload, after which the list must
        // hold no rows.
        assertTrue(Host.waitFor { waiting.findViewById<View>(R.id.mState).visibility == View.VISIBLE })
        assertEquals(0, rows(recycler(waiting)))
    }

    // ---- job 11
    @Test
    fun offersRefuseRemovesTheRowAndAcceptOpensTheChat() {
        // Unlike the store screen, this one takes the order id as the string "1".
        val offers = open(AllOffersActivityActivtiy::class.java) { putExtra(Constant.PassingKeys.MODEL, "1") }
        val rv = recycler(offers)
        assertTrue(Host.waitFor { rows(rv) == 2 })
        layOut(rv)
        assertEquals("Fahad Ali", row(rv, 0).findViewById<TextView>(R.id.tv_name).text.toString())
        row(rv, 0).findViewById<View>(R.id.btn_refuse).performClick()
        // Refusing removes the row from the adapter, so the former second offer moves to position
        // 0.
        assertTrue(Host.waitFor { rows(rv) == 1 })
        layOut(rv)
        assertEquals("Khalid Omar", row(rv, 0).findViewById<TextView>(R.id.tv_name).text.toString())
        row(rv, 0).findViewById<View>(R.id.btn_accept).performClick()
        val chat = nextStarted()!!
        assertEquals(ChatOrderActivity::class.java.name, chat.component!!.className)
        // Asks the server for order 1's conversation id, which the chat intent must carry as a
        // string.
        val conversation = post("orderDetails", "client-token", "order_id" to 1).get("data").asJsonObject.get("conversation_id").asInt
        assertEquals("$conversation", chat.getStringExtra(Constant.PassingKeys.MODEL))
        assertTrue(offers.isFinishing)
    }

    @Test
    fun anOfferNoLongerOpenShowsTheServersReasonAndTheListStays() {
        val offers = open(AllOffersActivityActivtiy::class.java) { putExtra(Constant.PassingKeys.MODEL, "1") }
        val rv = recycler(offers)
        assertTrue(Host.waitFor { rows(rv) == 2 })
        // The order is cancelled after the offers have loaded, so accepting is rejected by the
        // server.
        post("clientCancelOrder", "client-token", "order_id" to 1) // cancelled meanwhile, from another device
        layOut(rv)
        row(rv, 0).findViewById<View>(R.id.btn_accept).performClick()
        // The server's message must show, no activity may start, the screen must stay open and
        // both rows must remain.
        assertTrue(Host.waitFor { Screens.shows(offers, "This offer is no longer available") })
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(offers.isFinishing)
        assertEquals(2, rows(rv))
    }

    // ---- job 12
    @Test
    fun profileShowsTheUsersFiguresAndOpensItsScreens() {
        val home = home(R.id.l_item_profile)
        assertTrue(Host.waitFor { text(home, R.id.tv_user_name) == "Sara Ahmed" })
        // The views show a tab between the amount and the currency.
        assertEquals("200\tSAR", text(home, R.id.mValue))
        assertEquals("38\tSAR", text(home, R.id.total_bills))
        assertEquals("4", text(home, R.id.order_count))
        assertEquals("0", text(home, R.id.mtotla_reviews))
        // Each of the five buttons must start exactly its paired screen, and nextScreen returns
        // the name of the launched class.
        for ((button, screen) in listOf(R.id.bt_setting to SettingsActivity::class, R.id.bt_notification to NotificationSettingActivity::class,
                R.id.bt_contact_us to ComplaintsAndSuggestionsActivity::class, R.id.ll_client_comments to CommentsActivity::class,
                R.id.bt_wallet to WalletActivity::class)) {
            click(home, button)
            assertEquals(screen.java.name, nextScreen())
        }
        click(home, R.id.copone)
        // The coupon dialog lives in the child fragment manager of the fragment in the container,
        // under the MODEL tag.
        val dialog = home.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager
            .findFragmentByTag(Constant.PassingKeys.MODEL) as AddCouponDialog
        dialog.requireView().findViewById<TextInputLayout>(R.id.comment).editText!!.setText("FREE5")
        dialog.requireView().findViewById<View>(R.id.btn_accept).performClick()
        // The dialog leaving its fragment manager marks the end of the submit.
        assertTrue(Host.waitFor { !dialog.isAdded })
        // Checks the coupon through the settings endpoint's usercopouns list, and prints that list
        // if the assertion fails.
        val coupons = post("settings", "client-token").get("data").asJsonObject.getAsJsonArray("usercopouns").map { it.asJsonObject.get("code").asString }
        assertTrue(coupons.toString(), "FREE5" in coupons)
    }

    @Test
    fun aDelegatesProfileHidesJoinUsAndShowsFeesAndTelegram() {
        khalid()
        val home = home(R.id.l_item_profile)
        assertTrue(Host.waitFor { text(home, R.id.tv_user_name) == "Khalid Omar" })
        // For a delegate, the join-us button is gone while the fees view and the telegram button
        // show, along with the total fees.
        assertEquals(View.GONE, home.findViewById<View>(R.id.bt_join_us).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.view_deleviry_taxes).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bt_telegram).visibility)
        assertEquals("10\tSAR", text(home, R.id.total_taxes))
    }

    @Test
    fun aProfileFetchThatFailsKeepsTheStoredUser() {
        // Makes the myProfile endpoint fail before Home loads the profile tab.
        server.failPath("myProfile")
        // Screens.crashes collects throwables raised in the block, and none may come from the
        // failed fetch.
        assertEquals(emptyList<Throwable>(), Screens.crashes { home(R.id.l_item_profile); Screens.settle() })
        // The user stored at login must survive the failed fetch unchanged.
        assertEquals("Sara Ahmed", prefs.userData!!.name)
    }

    // ---- job 13
    @Test
    fun notificationsTabListsTheUsersNotificationsPageByPage() {
        // Ten offers on order 1 with prices 14 through 23, each presumably adding one notification
        // to the two already there.
        repeat(10) { post("createOffer", "delegate-token", "order_id" to 1, "price" to 14 + it) } // 10 new, 12 in all
        val home = home(R.id.l_item_notification)
        val tab = home.tab<NotificationsFragment>()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The first page holds 10 rows.
        assertTrue(Host.waitFor { rows(rv) == 10 })
        layOut(rv, 40000) // tall enough to show every row: the end is in sight
        // A small scroll with the whole list in sight makes the paging listener ask for page 2,
        // which brings the total to 12 and marks it the last page.
        rv.scrollBy(0, 10)
        assertTrue(Host.waitFor { rows(rv) == 12 })
        assertTrue(tab.isLastPage)
    }

    @Test
    fun aShortPageIsTheLastAndARefreshStartsOver() {
        val home = home(R.id.l_item_notification)
        val tab = home.tab<NotificationsFragment>()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertTrue(Host.waitFor { rows(rv) == 2 })
        // Two rows are fewer than a full page of 10, so page 1 is already the last.
        assertTrue(tab.isLastPage)
        assertEquals(1, tab.page_number)
        repeat(10) { post("createOffer", "delegate-token", "order_id" to 1, "price" to 14 + it) }
        layOut(rv, 40000) // tall enough to show every row: the end is in sight
        rv.scrollBy(0, 10)
        // The condition never holds, so this only lets time pass, up to whatever limit 1_000 sets,
        // for any stray request to arrive.
        Host.waitFor(1_000) { false }
        assertEquals(2, rows(rv)) // no page is asked for after the last one
        // A refresh starts from page 1 again. With 12 notifications it fills a full page of 10, so
        // the last page is not yet reached.
        tab.onGetData() // as a pull to refresh does
        assertTrue(Host.waitFor { rows(rv) == 10 })
        assertFalse(tab.isLastPage)
    }

    // ---- job 14
    @Test
    fun myOrdersTabListsActiveAndFinishedOrders() {
        val home = home(R.id.l_item_order)
        val pages = home.tab<MyOrdersFragment>().childFragmentManager.fragments
        // The orders screen hosts exactly two child pages, active first and finished second.
        assertEquals(2, pages.size)
        val active = pages[0].requireView().findViewById<RecyclerView>(R.id.recycler)
        val finished = pages[1].requireView().findViewById<RecyclerView>(R.id.recycler)
        assertTrue(Host.waitFor { rows(active) == 3 })
        layOut(active)
        // Row 2 is the oldest active order, and its clock text uses tabs between the words.
        assertEquals("Deliver on\t1\thour(s)", row(active, 2).findViewById<TextView>(R.id.tv_clock).text.toString())
        tapRow(active, 2) // the oldest: the pharmacy order with two offers
        val offers = nextStarted()!!
        assertEquals(AllOffersActivityActivtiy::class.java.name, offers.component!!.className)
        assertEquals("1", offers.getStringExtra(Constant.PassingKeys.MODEL))
        // The finished page has loaded nothing while its tab is hidden.
        assertEquals(0, rows(finished)) // a page loads when its tab shows
        // Switching the pager to index 1 shows the finished page, which then loads its single
        // order.
        home.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        assertTrue(Host.waitFor { rows(finished) == 1 })
    }

    // ---- job 15
    @Test
    fun walletShowsTheBalance() {
        val wallet = open(WalletActivity::class.java)
        // The wallet balance uses the same tab-separated format as the profile's value.
        assertTrue(Host.waitFor { text(wallet, R.id.tv_balance) == "200\tSAR" })
    }
}
