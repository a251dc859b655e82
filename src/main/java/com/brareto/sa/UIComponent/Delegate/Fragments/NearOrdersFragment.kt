/*
 * Lists orders near the delegate's stored location and opens a client-info screen for a tapped
 * order. onResume rebuilds the adapter and attaches it to the recycler. It loads data only when a
 * latitude is stored, and it registers the pull-to-refresh gesture. onGetData fetches orders by
 * coordinates and fills both models and the adapter. Item clicks pass the tapped order's id to the
 * next activity.
 */
package com.brareto.sa.UIComponent.Delegate.Fragments

import android.os.Bundle
import android.view.View

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity
import com.brareto.sa.UIComponent.Delegate.Controller.NearOrderAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel

import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.launch

class NearOrdersFragment : BaseFragment(), OnItemClickListener {
    override fun initViews(view: View) {
    }
    override fun getLayoutId(): Int = R.layout.fragment_recycler
    override fun onClick(view: View) {

    }

    /**
     * Starts as an empty list, so reading it before any fetch does not fail; it is replaced only
     * by non-empty responses.
     */
    var models: List<NearOrderModel> = mutableListOf()
    lateinit var mAdapter: NearOrderAdapter
    fun onGetData() {
        mProgress.setVisibility(true)
        mState.setVisibility(false)
        // No dispatcher is given, so the coroutine runs on whatever context scope supplies.
        scope.launch() {
            val response = delegateRepositry.onGetNearPlaces(preferancesHelper.lat.toDouble(),preferancesHelper.lang.toDouble())
            mProgress?.setVisibility(false)
            swiperefresh?.isRefreshing = false
            // A null response and an empty list both show the state view; only a non-empty list
            // replaces models and the adapter contents.
            if(response!=null) {
                if (!response.isEmpty()) {
                    models = response
                    mAdapter.updateAll(response)
                } else {
                    mState?.setVisibility(true)
                }
            }else{
                mState?.setVisibility(true)
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        var bundle= Bundle()
        // The order id is sent as text under the shared MODEL key.
        bundle.putString(Constant.PassingKeys.MODEL,"${models[position].id}")
        onStartActivity(context!!,WaitingOrderClientInfoActivity(),bundle)
    }

    override fun onResume() {
        super.onResume()
        // A new empty adapter is made on every resume, so the list stays blank until onGetData
        // delivers data.
        mAdapter = NearOrderAdapter(context!!, mutableListOf())
        mAdapter.setOnItemClickListener(this)
        recycler!!.adapter = mAdapter
        recycler!!.runLayoutAnimation()
        // Only load when a location has been stored
        if(preferancesHelper.lat!=""){
            onGetData()
        }
        // This listener calls onGetData without the latitude check above.
        swiperefresh.setOnRefreshListener {
            onGetData()
        }
    }

}
