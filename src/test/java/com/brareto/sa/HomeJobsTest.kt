/*
 * Exercises the client's home and store screens under Robolectric. Each test starts the backend,
 * logs a client in at a saved Riyadh point, settles the main looper, and resets the cart,
 * addresses and settings held in Cash. Helpers either open screens through Screens or build an
 * activity from a captured Intent. They tap list rows after scrolling and idling the looper, and
 * fire a SwipeRefreshLayout's listener through reflection. The tests cover location entry after
 * the splash, bottom tabs and guest redirects, the home feed, paged category lists, search, the
 * store menu and cart pricing, place details, and review votes.
 */
package com.brareto.sa

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.Screens.app
import com.brareto.sa.Screens.click
import com.brareto.sa.Screens.nextStarted
import com.brareto.sa.Screens.open
import com.brareto.sa.Screens.settle
import com.brareto.sa.Screens.shows
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Home.Activities.PlacesAtivity
import com.brareto.sa.UIComponent.Home.Activities.SearchActivity
import com.brareto.sa.UIComponent.Home.Fragments.FragmentMain
import com.brareto.sa.UIComponent.Home.Fragments.MyOrdersFragment
import com.brareto.sa.UIComponent.Home.Fragments.NotificationsFragment
import com.brareto.sa.UIComponent.Home.Fragments.PlacesFragment
import com.brareto.sa.UIComponent.Home.Fragments.ProfileFragment
import com.brareto.sa.UIComponent.Order.Activities.AddOrderDetailsActivity
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.PlaceCommentsActivity
import com.brareto.sa.UIComponent.Splash.ActivityEnterLocation
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.UIComponent.StoreDetails.Adapter.SizesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.data.local.Cash
import com.brareto.sa.host.Host
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.smarteist.autoimageslider.SliderView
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Home and stores jobs 1-8 (issue 4), reached by Sara (client, of the stand-in's seed) in Riyadh. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /**
     * A new helper is built over the app on each read, so tests can write login state and read
     * saved values through it.
     */
    private val prefs get() = PreferancesHelper(app)

    @Before
    fun setUp() {
        Host.startBackend()
        Screens.logIn("client-token", UserData().apply { id = 1; name = "Sara Ahmed" }).apply {
            lat = "24.7760"
            lang = "46.7002"
        }
        settle()
        // Cash keeps the cart, saved addresses and settings in shared fields, so they are emptied
        // here for every test.
        Cash.mModelsincard.clear()
        Cash.mAddrssesData = null
        Cash.mSettingsModel = null
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    private fun list(a: Activity, id: Int): RecyclerView = a.findViewById(id)
    /**
     * Returns 0 for a missing list or adapter, so it is safe to poll.
     */
    private fun rows(rv: RecyclerView?): Int = rv?.adapter?.itemCount ?: 0

    /** Taps row [pos] as a user would: the row is scrolled into view, laid out, then clicked. */
    private fun tapRow(rv: RecyclerView, pos: Int, child: Int = 0) {
        rv.scrollToPosition(pos)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame: the list lays out
        val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        (if (child == 0) row else row.findViewById<View>(child)).performClick()
        // Idling afterwards runs whatever the click posted, such as starting a screen or showing a
        // sheet.
        shadowOf(getMainLooper()).idle()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun placesOf(slug: String, name: String): PlacesAtivity = open(PlacesAtivity::class.java) {
        // The category goes in as a Serializable CategoryModel whose slug picks the list; only
        // slug and name are set.
        putExtra(Constant.PassingKeys.MODEL, CategoryModel().apply { this.slug = slug; this.name = name })
    }

    private fun burgerHouse(): ActivitySpecialPlace {
        // Store 1 goes in as an Int extra. Six menu rows, category headers included, mean the menu
        // has loaded.
        val screen = open(ActivitySpecialPlace::class.java) { putExtra(Constant.PassingKeys.MODEL, 1) }
        assertTrue(Host.waitFor { rows(list(screen, R.id.rv_prodacts)) == 6 })
        return screen
    }

    /** Opens the product sheet of row [pos] and returns its view. */
    private fun productSheet(screen: ActivitySpecialPlace, pos: Int): View {
        tapRow(list(screen, R.id.rv_prodacts), pos)
        // The cast fails unless the tap's latest dialog is a BottomSheetDialog.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        // The done button's rootView is the sheet's content, where the size, extras and counter
        // views are looked up.
        return sheet.findViewById<View>(R.id.btn_done)!!.rootView
    }

    // ---- job 1
    @Test
    fun loggedInStartEntersTheLocationAndOpensHomeWithItSaved() {
        // The permission is granted before the splash runs, so the flow can reach the location
        // screen asserted next.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Robolectric.buildActivity(ActivitySplash::class.java).setup()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)) // the fade
        val next = nextStarted()!!
        assertEquals(ActivityEnterLocation::class.java.name, next.component!!.className)
        val screen = start<ActivityEnterLocation>(next)
        assertEquals("24.776000, 46.700200", text(screen, R.id.tv_location)) // the point saved before
        // The shadow location manager gets an enabled GPS provider with a fresh last known fix,
        // which the current-location button reads.
        val lm = shadowOf(screen.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        lm.setLocationEnabled(true)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 24.7136; longitude = 46.6753; time = System.currentTimeMillis()
        })
        click(screen, R.id.btn_current_location)
        // The screen shows six decimals, but the saved values below are 24.7136 and 46.6753.
        assertEquals("24.713600, 46.675300", text(screen, R.id.tv_location))
        click(screen, R.id.btn_confirm)
        assertEquals("24.7136", prefs.lat)
        assertEquals("46.6753", prefs.lang)
        // Confirming saves the point, starts HomeActivity and finishes this screen.
        assertEquals(HomeActivity::class.java.name, Screens.nextScreen())
        assertTrue(screen.isFinishing)
    }

    // ---- job 2
    private fun shown(home: FragmentActivity) = home.supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun homeTabsOpenTheirFragmentsAndLoadAddressesAndSettings() {
        val home = open(HomeActivity::class.java)
        val nav = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Opening home loads saved addresses into Cash and settings into prefs, and the wait
        // covers both.
        assertTrue(Host.waitFor { Cash.mAddrssesData != null && prefs.appSettings != null })
        assertEquals("Home", Cash.mAddrssesData!![0].name)
        assertEquals(listOf("WELCOME10"), Cash.mSettingsModel!!.usercopouns.map { it.code })
        assertTrue(shown(home) is FragmentMain)
        // Home comes last so the loop ends back on FragmentMain. settle after each switch lets
        // that tab's own loading finish before the next one.
        for ((item, type) in listOf(R.id.l_item_notification to NotificationsFragment::class.java,
                R.id.l_item_order to MyOrdersFragment::class.java, R.id.l_item_profile to ProfileFragment::class.java,
                R.id.l_item_home to FragmentMain::class.java)) {
            nav.selectedItemId = item
            assertTrue(Host.waitFor { type.isInstance(shown(home)) })
            settle()
        }
    }

    @Test
    fun guestOnANonHomeTabGetsTheLoginTypeScreen() {
        // As a guest, each non-home tab starts the login type screen and leaves FragmentMain in
        // the container.
        prefs.loginStatus = false
        val home = open(HomeActivity::class.java)
        val nav = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        for (item in listOf(R.id.l_item_notification, R.id.l_item_order, R.id.l_item_profile)) {
            nav.selectedItemId = item
            assertEquals(ActivityLoginType::class.java.name, Screens.nextScreen())
            assertTrue(shown(home) is FragmentMain)
        }
        settle()
        assertNull(Cash.mAddrssesData) // a guest's home asks for no saved places
    }

    // ---- job 3
    @Test
    fun homeFeedShowsAdsStoresAndCategoriesThatOpenTheirScreens() {
        val home = open(HomeActivity::class.java)
        val stores = list(home, R.id.rv_cats_places)
        val cats = list(home, R.id.recycler)
        assertTrue(Host.waitFor { rows(stores) > 0 && rows(cats) > 0 })
        val slider = home.findViewById<SliderView>(R.id.sliderView)
        // The slider's ViewPager is found among its children by type so its pages can be counted.
        val pager = (0 until slider.childCount).map { slider.getChildAt(it) }.first { it is ViewPager } as ViewPager
        assertEquals(2, pager.adapter!!.count) // the seed's two ads
        assertEquals(6, rows(cats))
        assertEquals(4, rows(stores)) // the special-order tile, then the three special stores near Riyadh
        // Row 0 of the stores list is the special-order tile, so row 1 is the first store.
        tapRow(stores, 1)
        val store = nextStarted()!!
        assertEquals(ActivitySpecialPlace::class.java.name, store.component!!.className)
        assertEquals(1, store.getIntExtra(Constant.PassingKeys.MODEL, 0)) // Burger House, the nearest
        // Category row 1 carries the restaurant slug inside a Serializable CategoryModel.
        tapRow(cats, 1)
        val places = nextStarted()!!
        assertEquals(PlacesAtivity::class.java.name, places.component!!.className)
        assertEquals("restaurant", (places.getSerializableExtra(Constant.PassingKeys.MODEL) as CategoryModel).slug)
    }

    // ---- job 4
    private fun pullToRefresh(srl: SwipeRefreshLayout) {
        // Reads the listener the screen registered from the private mListener field and calls
        // onRefresh directly, as a pull gesture would; this depends on that field name.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun scrollToEnd(rv: RecyclerView) {
        // The list is laid out at the top first, so the later move to the last row is a real
        // scroll, and each step idles 100 ms for layout.
        rv.scrollToPosition(0)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        rv.scrollToPosition(rows(rv) - 1)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun categoryPlacesPageOnScrollRefreshAndOpenSearch() {
        val screen = placesOf("restaurant", "Restaurants")
        val rv = list(screen, R.id.recycler)
        assertTrue(Host.waitFor { rows(rv) >= 10 })
        scrollToEnd(rv)
        assertTrue(Host.waitFor { rows(rv) == 11 }) // 11 restaurants near Riyadh: 10, then 1
        pullToRefresh(screen.findViewById(R.id.swiperefresh))
        // A refresh drops the list back to the first page of 10.
        assertTrue(Host.waitFor { rows(rv) == 10 })
        scrollToEnd(rv)
        assertTrue(Host.waitFor { rows(rv) == 11 }) // pages again after a refresh
        click(screen, R.id.et_search)
        val search = nextStarted()!!
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        // The search screen receives the category slug as a string extra.
        assertEquals("restaurant", search.getStringExtra(Constant.PassingKeys.MODEL))
    }

    @Test
    fun placesListFragmentPagesAgainAfterARefreshAndOpensASpecialStoreById() {
        val home = open(HomeActivity::class.java)
        // Unlike PlacesAtivity, PlacesFragment takes the slug as a String argument. commitNow puts
        // it in home's container so its view exists at once.
        val tab = PlacesFragment().apply { arguments = Bundle().apply { putString(Constant.PassingKeys.MODEL, "restaurant") } }
        home.supportFragmentManager.beginTransaction().replace(R.id.container, tab).commitNow()
        val rv = tab.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertTrue(Host.waitFor { rows(rv) == 10 })
        scrollToEnd(rv)
        assertTrue(Host.waitFor { rows(rv) == 11 })
        pullToRefresh(tab.requireView().findViewById(R.id.swiperefresh))
        assertTrue(Host.waitFor { rows(rv) == 10 })
        scrollToEnd(rv)
        assertTrue(Host.waitFor { rows(rv) == 11 }) // pages again after a refresh
        // The special store is found in the fragment's models rather than at a fixed row, and its
        // id must be the Int extra sent.
        val special = tab.models!!.indexOfFirst { it.isSpecialStore }
        tapRow(rv, special)
        val store = nextStarted()!!
        assertEquals(ActivitySpecialPlace::class.java.name, store.component!!.className)
        assertEquals(tab.models!![special].id, store.getIntExtra(Constant.PassingKeys.MODEL, 0))
    }

    // ---- job 5
    @Test
    fun searchListsMatchingStoresAndAnEmptyQueryShowsTheMessage() {
        val screen = open(SearchActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, "restaurant") }
        val rv = list(screen, R.id.recycler)
        // Passing true submits the query, as pressing search would.
        screen.findViewById<SearchView>(R.id.search).setQuery("grill", true)
        assertTrue(Host.waitFor { rows(rv) == 1 }) // Grill Nights; Red Sea Grill is in Jeddah
        tapRow(rv, 0)
        val next = nextStarted()!!
        // A search result opens ActivityPlace, not the special-store screen.
        assertEquals(ActivityPlace::class.java.name, next.component!!.className)
        // SearchView never submits an empty text, so the listener is handed one as the code expects
        screen.onQueryTextSubmit("")
        // An empty query shows the cheack_place message instead of searching.
        assertTrue(shows(screen, screen.getString(R.string.cheack_place)))
    }

    // ---- job 6
    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height: the store header leaves the menu room
    fun storeMenuCartAndOrderNow() {
        val screen = burgerHouse()
        assertEquals("Burger House", text(screen, R.id.tv_name))
        assertEquals("King Fahd Rd, Al Olaya, Riyadh", text(screen, R.id.tv_addresse))
        val chips = list(screen, R.id.cats_recycler)
        assertEquals(2, rows(chips))
        val menu = list(screen, R.id.rv_prodacts)
        // top reads the first visible menu row each time it is called.
        val top = { (menu.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() }
        assertEquals(0, top())
        tapRow(chips, 1) // Drinks (header row 3): the code brings the row just above it to the top
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Row 2, just above the Drinks header at row 3, is now first.
        assertEquals(2, top())
        // The tapped chip becomes the only selected category.
        assertTrue(screen.mCategoryModels[1].select && !screen.mCategoryModels[0].select)

        val sheet = productSheet(screen, 1) // Classic Burger 25
        val sizes = sheet.findViewById<RecyclerView>(R.id.rv_sizes)
        // Ticking Double sets the unit price to 32.
        tapRow(sizes, 1, R.id.ch_add) // Double 32
        val extras = sheet.findViewById<RecyclerView>(R.id.recycler)
        // The checkbox in the first row of the first extras group's inner list adds Cheese at 3,
        // so the unit price becomes 35.
        tapRow(extras.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.add_recycler), 0, R.id.ch_add) // Cheese 3
        // With a count of 2, the total is 2 x (32 + 3) = 70.
        sheet.findViewById<View>(R.id.iv_pluse).performClick()
        assertEquals("2", (sheet.findViewById<TextView>(R.id.tv_counter_value)).text.toString())
        assertTrue(sheet.findViewById<TextView>(R.id.btn_done).text.startsWith("70"))
        sheet.findViewById<View>(R.id.btn_done).performClick()
        assertEquals(70.0, Cash.onGetFullPrice(), 0.001)
        assertTrue(text(screen, R.id.tv_card_counter).contains("70"))
        // The chosen size and extra are joined with a tab, a comma and a tab.
        assertEquals("Double\t,\tCheese", Cash.mModelsincard[0].selectedDetails)

        // The remove button on the menu row deletes that product's cart entry, so the total falls
        // to 0.0 and order now is disabled.
        tapRow(menu, 1, R.id.iv_remove)
        assertTrue(Cash.mModelsincard.isEmpty())
        assertTrue(text(screen, R.id.tv_card_counter).contains("0.0"))
        assertFalse(screen.findViewById<View>(R.id.btn_order_now).isEnabled)

        productSheet(screen, 4).findViewById<View>(R.id.btn_done).performClick() // Cola 5
        click(screen, R.id.btn_order_now)
        val next = nextStarted()!!
        // Only the cart's products travel to the order screen, inside the store model.
        assertEquals(AddOrderDetailsActivity::class.java.name, next.component!!.className)
        val store = next.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel
        assertEquals(listOf("Cola"), store.mModelsincard!!.map { it.name })
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun addingAProductAgainReplacesItsCartEntryAndOrderNowPricesTheCartOnce() {
        val screen = burgerHouse()
        var sheet = productSheet(screen, 1) // Classic Burger 25
        sheet.findViewById<View>(R.id.iv_pluse).performClick()
        sheet.findViewById<View>(R.id.btn_done).performClick()
        // 25 x 2 = 50.
        assertEquals(50.0, Cash.mModelsincard.single().lastPrice, 0.001)
        sheet = productSheet(screen, 1) // again, now as a Double: 2 x 32
        tapRow(sheet.findViewById(R.id.rv_sizes), 1, R.id.ch_add)
        sheet.findViewById<View>(R.id.btn_done).performClick()
        val entry = Cash.mModelsincard.single()
        // The second add replaces the first entry rather than adding one. The sheet kept the count
        // of 2, so Double gives 2 x 32 = 64.
        assertEquals("Double" to 64.0, entry.selectedDetails to entry.lastPrice)
        assertEquals(64.0, Cash.onGetFullPrice(), 0.001)
        repeat(2) { // the order screen, back, and the order screen again
            // Each press sends a model priced at 64, so a second press does not add the cart to
            // the price again.
            click(screen, R.id.btn_order_now)
            assertEquals(64.0, (nextStarted()!!.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel).price, 0.001)
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun theProductSheetKeepsThePickedSizeAndFeatureWhenTheirRowsAreBoundAgain() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true") // as on a device: selection, layout, listener
        try {
            val screen = burgerHouse()
            var sheet = productSheet(screen, 1) // Classic Burger: Single 25, Double 32; Doneness
            val sizes = sheet.findViewById<RecyclerView>(R.id.rv_sizes)
            tapRow(sizes, 1, R.id.ch_add)
            sizes.adapter!!.bindViewHolder(sizes.findViewHolderForAdapterPosition(0)!!, 1) // the Single row's holder recycled onto Double
            shadowOf(getMainLooper()).idle()
            // Only Double stays selected, even though the holder that showed Single was bound
            // again to Double.
            assertEquals(listOf(false, true), (sizes.adapter as SizesAdapter).getData().map { it.isSelected })
            // The done button shows Double's 32.
            assertTrue(sheet.findViewById<TextView>(R.id.btn_done).text.startsWith("32"))
            // spinner is a lambda so that it finds the current sheet's first add-on row each time
            // it is called.
            val spinner = { sheet.findViewById<RecyclerView>(R.id.recycler_addons).getChildAt(0).findViewById<Spinner>(R.id.spinner) }
            spinner().setSelection(2) // Well done
            shadowOf(getMainLooper()).idle()
            sheet.findViewById<View>(R.id.btn_done).performClick()
            assertEquals("Double\t,\tWell done", Cash.mModelsincard.single().selectedDetails)
            sheet = productSheet(screen, 1)
            shadowOf(getMainLooper()).idle()
            // The reopened sheet's feature spinner is still on the third choice.
            assertEquals(2, spinner().selectedItemPosition)
        } finally {
            // Cleared in finally, so the real-selection setting does not carry into other tests.
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }

    // ---- job 7
    @Test
    fun placeDetailsShowNameAddressHoursAndAddOrder() {
        val places = placesOf("pharmacy", "Pharmacies")
        val rv = list(places, R.id.recycler)
        // The pharmacy category returns one place.
        assertTrue(Host.waitFor { rows(rv) == 1 })
        tapRow(rv, 0)
        // The place screen is built from the captured Intent, so it gets the row's extras.
        val screen = start<ActivityPlace>(nextStarted()!!)
        assertTrue(Host.waitFor { text(screen, R.id.name) == "Al Nahdi Pharmacy" })
        assertEquals("Prince Sultan St, Al Olaya, Riyadh", text(screen, R.id.addresse))
        // The place has a single schedule row.
        assertEquals(1, rows(list(screen, R.id.rv_shop_schedule)))
        click(screen, R.id.add_order)
        val next = nextStarted()!!
        assertEquals(AddOrderDetailsActivity::class.java.name, next.component!!.className)
        // The order screen receives the place itself as its model.
        assertEquals("Al Nahdi Pharmacy", (next.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel).name)
    }

    // ---- job 8
    @Test
    fun reviewsListAndLikeOrDislikeReachTheStandIn() {
        val store = burgerHouse()
        click(store, R.id.ll_client_comments)
        val screen = start<PlaceCommentsActivity>(nextStarted()!!)
        val rv = list(screen, R.id.recycler)
        assertTrue(Host.waitFor { rows(rv) == 2 })
        fun counts(pos: Int): Pair<String, String> {
            val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
            return row.findViewById<TextView>(R.id.tv_like).text.toString() to row.findViewById<TextView>(R.id.tv_dislike).text.toString()
        }
        // row 1 is review 1 (one like, Sara's): the newest comes first
        assertEquals("1" to "0", counts(1))
        // Disliking a review that has one like moves that vote, so (1, 0) becomes (0, 1).
        tapRow(rv, 1, R.id.iv_dislike)
        assertEquals("0" to "1", counts(1))
        // Reopening with the store id from mPlace checks that the vote was stored, not only shown
        // on screen.
        val again = open(PlaceCommentsActivity::class.java) { putExtra(Constant.PassingKeys.MODEL, store.mPlace!!.store) }
        assertTrue(Host.waitFor { rows(list(again, R.id.recycler)) == 2 })
        assertEquals("0" to "1", list(again, R.id.recycler).findViewHolderForAdapterPosition(1)!!.itemView.let {
            it.findViewById<TextView>(R.id.tv_like).text.toString() to it.findViewById<TextView>(R.id.tv_dislike).text.toString()
        })
    }

    // ---- rules
    @Test
    fun cartTotalsCountEachProductsUnitPriceWithOptionsTimesItsCount() {
        // An empty cart totals 0.
        assertEquals(0.0, Cash.onGetFullPrice(), 0.0)
        Cash.mModelsincard.add(Product(id = 1, price = "25").apply { singlePrice = 28.0; mCount = 2 })
        Cash.mModelsincard.add(Product(id = 3, price = "5").apply { singlePrice = 5.0; mCount = 3 })
        // Each entry counts singlePrice times mCount, not price: 28 x 2 + 5 x 3 = 71.
        assertEquals(71.0, Cash.onGetFullPrice(), 0.001)
        Cash.onDeleteWithId(1)
        // Deleting id 1 leaves 5 x 3 = 15.
        assertEquals(15.0, Cash.onGetFullPrice(), 0.001)
        Cash.onDeleteWithId(99)
        // An unknown id removes nothing.
        assertEquals(1, Cash.mModelsincard.size)
    }

    @Test
    fun aShortPageIsTheLastAndNoFurtherPageIsAsked() {
        val screen = placesOf("cafe", "Cafes")
        val rv = list(screen, R.id.recycler)
        // The cafe category returns one place, fewer than a page of 10, so the screen marks that
        // page as its last.
        assertTrue(Host.waitFor { rows(rv) == 1 })
        assertTrue(screen.isLastPage)
        rv.scrollToPosition(0)
        settle()
        // Scrolling and settling after the last page asks for nothing more: still one row, and not
        // loading.
        assertEquals(1, rows(rv))
        assertFalse(screen.isLoading)
    }
}
