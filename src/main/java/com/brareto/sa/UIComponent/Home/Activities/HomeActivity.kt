/*
 * Hosts the home screen, swapping the fragment in the container as bottom-navigation items are
 * chosen, and opening the chat screen from the floating button with a shared-element transition.
 * For logged-in users, initialize also starts coroutines that load addresses and settings into the
 * shared Cash holder. onReplaceFragmentActivity is the single route for fragment changes, and it
 * sends guests to login for any fragment except the main one. The presenter created in initialize
 * is started in onStart and stopped in onStop.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.content.Intent
import android.view.View

import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Base.replaceFragment
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatPotActivity
import com.brareto.sa.UIComponent.Home.Fragments.FragmentMain
import com.brareto.sa.UIComponent.Home.Fragments.MyOrdersFragment
import com.brareto.sa.UIComponent.Home.Fragments.NotificationsFragment
import com.brareto.sa.UIComponent.Home.Fragments.ProfileFragment
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.Addresse.AddresseModel
import com.brareto.sa.data.local.Cash
import kotlinx.android.synthetic.main.activity_home.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeActivity : ParentActivity() {

    var mPresenter: HomePresenter? = null
    /**
     * Settings are written both to persisted preferences and to the in-memory Cash, so either
     * source can be read afterwards.
     */
    private fun cashSettings() {
        scope.launch(Dispatchers.Main) {
            val settings = generalRepositry.onGetSettings()
            preferancesHelper.appSettings = settings
            Cash.mSettingsModel = settings
        }
    }


    /**
     * Addresses are fetched only while Cash holds none; a null or empty result leaves Cash unset,
     * so the next call fetches again.
     */
    private fun onGetAdreses() {

        if (Cash.mAddrssesData == null) {

            scope.launch(Dispatchers.Main) {
                val data = userRepositry.onAllAddresse()
                if (data != null && !data.isEmpty()) {
                    Cash.mAddrssesData = data as MutableList<AddresseModel>
                }
            }
        }
    }

    private fun onGetUserData() {
        scope.launch(Dispatchers.Main) {
        }
    }

    private fun onInitUserdata() {
    }


    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initialize() {
        // The presenter is built here, after the layout's views exist, and receives the root view
        // activity_main.
        mPresenter = HomePresenter(this, activity_main)
        // Selected before onSetActions sets the listener, so it does not replace the orders tab
        // that Cash.isOrder opens.
        bottom_navigation.setSelectedItemId(R.id.l_item_home)
        onSetActions()
        onSetActionToView(fab)
        bottom_navigation.itemIconTintList = null
        // Guests skip these loads, because they need a logged-in user.
        if (preferancesHelper.loginStatus) {
            onGetAdreses()
            onGetUserData()
            cashSettings()
        }
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun onSetActions() {
        // Cash.isOrder is a one-shot request to open the orders tab; clearing it means later
        // launches start on the main fragment again.
        if (Cash.isOrder) {
            onReplaceFragmentActivity(MyOrdersFragment())
            Cash.isOrder = false

        } else onReplaceFragmentActivity(onGetPlacesFragment())
        // Item ids not listed below return true without replacing the current fragment.
        bottom_navigation.setOnNavigationItemSelectedListener { item ->
            val f: BaseFragment = when (item.itemId) {
                R.id.l_item_home -> onGetPlacesFragment()
                R.id.l_item_notification -> NotificationsFragment()
                R.id.l_item_order -> MyOrdersFragment()
                R.id.l_item_profile -> ProfileFragment()
                else -> return@setOnNavigationItemSelectedListener true
            }

            onReplaceFragmentActivity(f)

            true

        }
    }

    override fun onClick(v: View?) {

        when (v) {
            fab -> {

                val intent = Intent(this, ChatPotActivity::class.java)

                // The `!!` needs fab to have a transition name in the layout, or this throws
                // before the chat screen starts.
                var options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, fab, ViewCompat.getTransitionName(fab)!!)

                startActivity(intent, options.toBundle())
            }


        }
    }

    /**
     * Serves both the first screen and the home item, and it is the only fragment type that guests
     * may open.
     */
    fun onGetPlacesFragment(): BaseFragment {

        return FragmentMain()
    }

    fun onReplaceFragmentActivity(fragment: Fragment) {

        // Guests may only open the main fragment; anything else sends them to login
        if (!preferancesHelper.loginStatus) {
            // Example: a guest choosing the profile item passes ProfileFragment, whose class name
            // differs from FragmentMain's, so the login screen opens and the container stays
            // unchanged.
            val name: String = fragment.javaClass.name

            // Compares class names.
            if (name != FragmentMain::class.java.name) {
                onStartActivity(this, ActivityLoginType(),null)

                return
            }


        }
        // Each call starts a new transaction, which the replaceFragment extension applies to the
        // container.
        val transaction = supportFragmentManager.beginTransaction()
        fragment.replaceFragment(transaction, R.id.container)
    }

    override fun onResume() {
        super.onResume()
        onInitUserdata()

    }

    override fun onStart() {
        super.onStart()

        // Paired with stopRepeatingTask in onStop, so the presenter's repeating work runs only
        // while the activity is visible.
        mPresenter?.onStartRepeating()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.stopRepeatingTask()
    }
}
