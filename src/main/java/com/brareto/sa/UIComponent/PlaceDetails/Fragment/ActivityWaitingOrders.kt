/*
 * Shows a refreshable list of waiting orders for a store and place, both read from the launching
 * intent. initialize wires the adapter and swipe-to-refresh to onGetData, which fetches orders on
 * the main dispatcher through the orders repository using the stored location, then switches
 * between the progress, empty-state and list views. Tapping a row opens client info for delegates,
 * passing the order id, and otherwise opens a browser page. models holds the rows the adapter
 * shows, so a tap position maps back to an order.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.AdapterWaitingOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Utilities.Util
import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityWaitingOrders : ParentActivity(), OnItemClickListener {
    var place_id: String? = null
    var place_ref: String? = null
    var store_id: Int? = null
    var models: MutableList<WaitingOrderModel> = mutableListOf()
    internal lateinit var mAdapter: AdapterWaitingOrders
    internal lateinit var mLayoutManager: LinearLayoutManager

    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.near_orders))
        // store_id falls back to 0 when the intent carries no int under that key.
        store_id = intent.getIntExtra(Constant.PassingKeys.MODEL, 0)
        place_id = intent.getStringExtra(Constant.PassingKeys.SCANMODEL)
        mAdapter = AdapterWaitingOrders(this, ArrayList())
        mLayoutManager = LinearLayoutManager(this)
        mAdapter.setOnItemClickListener(this)
        recycler?.adapter = mAdapter
        recycler.runLayoutAnimation()
        // Loads once on start; the refresh listener below repeats the same load.
        onGetData()
        swiperefresh.setOnRefreshListener { onGetData() }

    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler
    }

    fun onGetData() {
        scope.launch(Dispatchers.Main) {

            // Progress is shown and the empty state hidden before the call, so a reload clears an
            // earlier empty message.
            mProgress.setVisibility(true)
            mState.setVisibility(false)
            val orders = ordersRepository.onGetWaitingPlaceOrders(
                store_id,place_id,
                place_ref, preferancesHelper.lat, preferancesHelper.lang
            )
            // These steps run after the repository call returns, and the refresh spinner stops
            // whether or not orders came back.
            swiperefresh.isRefreshing = false
            mProgress.setVisibility(false)
            if (orders.isNullOrEmpty()) {
                mState.setVisibility(true)
                // Rows of an earlier load go too, so none stays under the empty state.
                models = mutableListOf()
                mAdapter.updateAll(models)
            } else {
                // models takes the returned list, so positions in onItemClick index the rows the
                // adapter just received.
                models = orders as MutableList<WaitingOrderModel>
                mAdapter.updateAll(models)
            }
        }
    }

    override fun onClick(view: View) {

    }

    override fun onItemClick(view: View, position: Int) {
        if (models != null){
            // Delegates get the order's client info; any other user is sent to a web page instead.
            if (preferancesHelper.userData?.isDelegate!!){
                var bundle = Bundle()
                // The order id is passed as a string under the same key this activity reads its
                // store id from.
                bundle.putString(Constant.PassingKeys.MODEL,models[position].id.toString())
                onStartActivity(WaitingOrderClientInfoActivity(),bundle)
            }else{
                Util.onOpenBrowser(this,"https://cp.delivery.example/delegation")
            }
        }
    }

}
