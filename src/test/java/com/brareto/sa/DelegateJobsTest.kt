/*
 * Drives the delegate screens under Robolectric. Before each test a backend starts through Host
 * and a delegate user logs in through Screens, with a saved location set on the object logIn
 * returns. Tests reach the delegate fragments of the home orders tab by switching the bottom
 * navigation and then the view pager. They tap list rows and check the Intent of the next started
 * activity. The offer flow runs through client info, the offer screen and a confirmation dialog,
 * then switches the saved token and user to the order's client to see the stored bid. Loading is
 * asynchronous, so most checks poll with Host.waitFor.
 */
package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brareto.sa.Screens.click
import com.brareto.sa.Screens.nextStarted
import com.brareto.sa.Screens.open
import com.brareto.sa.Screens.shows
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatFinisedOrderActivity
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Delegate.Activites.DeliveringOrderInfoActivity
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateActiveOrders
import com.brareto.sa.UIComponent.Delegate.Fragments.FragmentDelegateFinishOrders
import com.brareto.sa.UIComponent.Delegate.Fragments.NearOrdersFragment
import com.brareto.sa.UIComponent.Home.Activities.FinishedOrdersAtivity
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Fragments.MyOrdersFragment
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.host.Host
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Delegate jobs reached by Khalid (a delegate of the stand-in's seed) at his saved location. */
@RunWith(RobolectricTestRunner::class)
class DelegateJobsTest {
    /**
     * The getter builds a new helper over Screens.app on each read, so writes through it go
     * straight to the app's preferences.
     */
    private val prefs get() = PreferancesHelper(Screens.app)

    @Before
    fun setUp() {
        // Runs before every test, so each one starts with the backend up and user id 2 logged in
        // with delegate set to "true".
        Host.startBackend()
        Screens.logIn("delegate-token", UserData().apply { id = 2; name = "Khalid Omar"; delegate = "true" }).apply {
            // The distances asserted below (0.6, 1.1 and 1.2 km) are measured from this saved
            // point.
            lat = "24.7745"
            lang = "46.6950"
        }
    }

    /**
     * Returns 0 when the list, its adapter or the view holding it is missing, so it can be polled
     * before a fragment has a view.
     */
    private fun rows(recycler: RecyclerView?): Int = recycler?.adapter?.itemCount ?: 0

    /**
     * Returns null until the fragment's view exists; rows turns that null into 0.
     */
    private fun recyclerOf(f: Fragment): RecyclerView? = f.view?.findViewById(R.id.recycler)

    private fun rowsOf(screen: Activity) = rows(screen.findViewById(R.id.recycler))

    private fun tap(recycler: RecyclerView, position: Int) {
        // A freshly loaded list may not have laid out the row yet, so this waits for a bound
        // holder before clicking the whole row.
        Host.waitFor { recycler.findViewHolderForAdapterPosition(position) != null }
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** The delegate's page of the orders tab of the home screen, shown as he swipes to it. */
    private inline fun <reified F : Fragment> ordersTab(page: Int): F {
        val home = open(HomeActivity::class.java)
        // Selecting the orders item swaps MyOrdersFragment into the container, and the cast only
        // happens after the wait sees it there.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.l_item_order
        Host.waitFor { home.supportFragmentManager.findFragmentById(R.id.container) is MyOrdersFragment }
        val orders = home.supportFragmentManager.findFragmentById(R.id.container) as MyOrdersFragment
        // The tests use page 1 for active orders and page 2 for near orders.
        orders.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = page
        // F is reified so the is-check works at run time, and the wait is for an F that has
        // reached the resumed state.
        Host.waitFor { orders.childFragmentManager.fragments.any { it is F && it.isResumed } }
        return orders.childFragmentManager.fragments.first { it is F } as F
    }

    /**
     * Asserts that the Intent targets type, then opens that activity with the Intent's extras. A
     * null Intent or null extras fail with a null-pointer error.
     */
    private fun <T : Activity> follow(type: Class<T>, next: Intent?): T {
        assertEquals(type.name, next?.component?.className)
        return open(type) { putExtras(next!!.extras!!) }
    }

    @Test
    fun nearOrdersListTheOpenOrdersNearestFirstAndOpenTheClientInfo() {
        val near = ordersTab<NearOrdersFragment>(2)
        val recycler = recyclerOf(near)!!
        // Exactly two near orders are expected, and their id order reflects distance from the
        // delegate's point.
        assertTrue(Host.waitFor { rows(recycler) == 2 })
        assertEquals(listOf(4, 1), near.models.map { it.id }) // the bakery (0.6 km) before the pharmacy (1.1 km)
        tap(recycler, 0)
        // The row is read after tap, which has already waited for its holder.
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Mona Saleh", row.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // The distance text must end with a tab and the localized km unit.
        assertTrue(row.findViewById<TextView>(R.id.tv_distace_to_shop).text.endsWith("\t" + near.getString(R.string.km)))
        val next = nextStarted()
        assertEquals(WaitingOrderClientInfoActivity::class.java.name, next?.component?.className)
        // The order id travels as a string extra under the MODEL key.
        assertEquals("4", next!!.getStringExtra(Constant.PassingKeys.MODEL))
    }

    @Test
    fun activeOrdersOpenTheChatAndFinishedOrdersTheFinishedChat() {
        val active = ordersTab<FragmentDelegateActiveOrders>(1)
        assertTrue(Host.waitFor { rows(recyclerOf(active)) == 1 })
        tap(recyclerOf(active)!!, 0)
        val chat = nextStarted()
        assertEquals(ChatOrderActivity::class.java.name, chat?.component?.className)
        assertEquals("1", chat!!.getStringExtra(Constant.PassingKeys.MODEL))

        // This screen's pager fragments live in the activity's own fragment manager, and page 1
        // holds the delegate's finished orders.
        val all = open(FinishedOrdersAtivity::class.java)
        all.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        Host.waitFor { all.supportFragmentManager.fragments.any { it is FragmentDelegateFinishOrders && it.isResumed } }
        val finished = all.supportFragmentManager.fragments.first { it is FragmentDelegateFinishOrders }
        assertTrue(Host.waitFor { rows(recyclerOf(finished)) == 1 })
        tap(recyclerOf(finished)!!, 0)
        val old = nextStarted()
        assertEquals(ChatFinisedOrderActivity::class.java.name, old?.component?.className)
        assertEquals("2", old!!.getStringExtra(Constant.PassingKeys.MODEL))
    }

    /**
     * Takes the order id as a string, the same form the near-orders row sends.
     */
    private fun clientInfo(orderId: String) =
        open(WaitingOrderClientInfoActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, orderId) }

    @Test
    fun waitingOrderClientInfoShowsTheClientAndRowsAndLeadsToTheOffer() {
        val info = clientInfo("4")
        assertTrue(Host.waitFor { text(info, R.id.name) == "Mona Saleh" })
        assertEquals(1, rowsOf(info))
        assertTrue(Host.waitFor { shows(info, "A box of 6 croissants") }) // a text row
        assertEquals("Cash", text(info, R.id.tv_payment_way))
        // The deliver button is expected to start the offer screen, which follow opens with the
        // same extras.
        click(info, R.id.btn_i_will_deliver_order)
        val offer = follow(DeliveringOrderInfoActivity::class.java, nextStarted())
        assertEquals("Fresh Bakery", text(offer, R.id.place_name))
    }

    private fun offerScreen(orderId: String): DeliveringOrderInfoActivity {
        val info = clientInfo(orderId)
        // The button is pressed only after the screen's model has loaded, because the offer screen
        // is built from what that screen passes on.
        Host.waitFor { info.model != null }
        click(info, R.id.btn_i_will_deliver_order)
        return follow(DeliveringOrderInfoActivity::class.java, nextStarted())
    }

    @Test
    fun deliveryOfferIsStoredAsABidTheClientSees() {
        val offer = offerScreen("4")
        assertEquals("Al Urubah Rd, Al Wurud, Riyadh", text(offer, R.id.place_addresse))
        assertEquals("Al Wurud, Riyadh", text(offer, R.id.delever_addrese))
        // The shop is about 0.6 km and the client about 1.2 km, measured from the delegate's saved
        // point.
        assertTrue(text(offer, R.id.distance_matgr).startsWith("0.6"))
        assertTrue(text(offer, R.id.distance_client).startsWith("1.2"))
        offer.findViewById<EditText>(R.id.ed_offer_price).setText("20")
        // Worked example: 20 plus 10 % is 22.0, then a tab and the currency string.
        assertEquals("22.0\t" + offer.getString(R.string.sar), text(offer, R.id.tv_message_mony)) // 20 and the app's 10 %
        click(offer, R.id.btn_send_delivery_offer)
        // Sending the offer shows a dialog whose message must be the offer_sent string.
        assertTrue(Host.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(offer.getString(R.string.offer_sent), message.text.toString())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog finishes both the offer screen and the client-info screen, which
        // is reached through its static activity field.
        assertTrue(Host.waitFor { offer.isFinishing && WaitingOrderClientInfoActivity.activity!!.isFinishing })

        // After this swap, later calls act as user id 3, and the bids screen for order 4 should
        // list one row with the delegate's name.
        prefs.userAuthToken = "client2-token" // Mona, whose order it is
        prefs.userData = UserData().apply { id = 3; name = "Mona Saleh" }
        val bids = open(AllOffersActivityActivtiy::class.java) { putExtra(Constant.PassingKeys.MODEL, "4") }
        assertTrue(Host.waitFor { rowsOf(bids) == 1 })
        assertTrue(shows(bids, "Khalid Omar"))
    }

    @Test
    fun anEmptyPriceIsNotSent() {
        val offer = offerScreen("4")
        // The latest dialog is kept from before the click, so an unchanged value proves the click
        // opened none.
        val before = ShadowDialog.getLatestDialog()
        click(offer, R.id.btn_send_delivery_offer)
        // An empty price sets the add_price_first error on the field and shows the same text on
        // screen.
        assertEquals(offer.getString(R.string.add_price_first), offer.findViewById<EditText>(R.id.ed_offer_price).error.toString())
        assertTrue(shows(offer, offer.getString(R.string.add_price_first)))
        assertEquals(before, ShadowDialog.getLatestDialog()) // no call, no dialog
    }

    @Test
    fun theShownPriceAddsTheAppsPercentageToTheOffer() {
        val offer = offerScreen("1")
        val price = offer.findViewById<EditText>(R.id.ed_offer_price)
        price.setText("15")
        // 15 plus 10 % gives 16.5.
        assertEquals(16.5, offer.mPrice, 0.001)
        price.setText("")
        // Neither a blank field nor a lone point changes mPrice, so only text that parses as a
        // number moves the total.
        assertEquals(16.5, offer.mPrice, 0.001) // clearing the field keeps the last total
        price.setText(".") // a price begun with its point
        assertEquals(16.5, offer.mPrice, 0.001)
        price.setText("7.5")
        // 7.5 plus 0.75 gives 8.25.
        assertEquals(8.25, offer.mPrice, 0.001)
    }
}
