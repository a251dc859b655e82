/*
 * Shows the delegate's finished orders in a pull-to-refresh list and opens a chat screen for
 * orders that are not closed. initViews sets up an empty adapter and the refresh gesture. onResume
 * and the refresh gesture both call onGetData, which fetches the orders and replaces the adapter's
 * contents. Item clicks read the models list that this fetch fills.
 */
package com.brareto.sa.UIComponent.Delegate.Fragments

import android.os.Bundle
import android.view.View

import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatFinisedOrderActivity
import com.brareto.sa.UIComponent.Delegate.Controller.AdapterDelegateOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel

import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentDelegateFinishOrders: BaseFragment(),OnItemClickListener {

    /**
     * Assigned only when a fetch returns a non-empty list; onItemClick indexes it by adapter
     * position, so it must hold the rows the adapter shows.
     */
    lateinit var models: List<OrderModel>

    lateinit var mAdapter: AdapterDelegateOrders
    override fun initViews(view: View) {
        // The adapter starts empty, and rows appear only after onGetData passes a non-empty
        // response to updateAll.
        mAdapter = AdapterDelegateOrders(context!!, mutableListOf())
        recycler.adapter = mAdapter
        mAdapter.setItemClickListener(this)
        recycler!!.runLayoutAnimation()
        swiperefresh.setOnRefreshListener {
            onGetData()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_recycler

    override fun onClick(view: View) {

    }

    fun onGetData() {
        mProgress!!.visibility = View.VISIBLE
        mState!!.visibility = View.GONE
        // Launching on Dispatchers.Main lets the view changes after the repository call run on the
        // UI thread.
        scope.launch(Dispatchers.Main) {
            mProgress.setVisibility(true)
            mState.setVisibility(false)
            val response = delegateRepositry.onGetFinishOrders()
            // The refresh spinner and progress bar are cleared before the result is checked, so
            // they stop for empty and filled responses alike.
            swiperefresh?.isRefreshing = false
            mProgress?.setVisibility(false)

            // Null and empty responses are handled the same way: the state view appears and the
            // adapter keeps whatever it already held.
            if (response == null || response.isEmpty()) {
                mState?.setVisibility(true)
            } else {
                models = response
                mAdapter.updateAll(models)
            }
        }

    }

    override fun onItemClick(view: View, position: Int) {
            // Only a status_ of exactly "closed" ignores the tap; any other value, including
            // "Closed", opens the chat.
            if(models[position].status_!="closed") {
                var bundle = Bundle()
                // The string template turns conversationId into text whatever its type.
                bundle.putString(Constant.PassingKeys.MODEL, "${models[position].conversationId}")
                onStartActivity(context, ChatFinisedOrderActivity(), bundle)
            }

    }

    override fun onResume() {
        super.onResume()
        onGetData()

    }

}
