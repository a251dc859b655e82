/*
 * Shows active orders in a pull-to-refresh list and sends a tapped order to its offers, a message
 * dialog, the order chat or order details. initViews binds an adapter over an empty list and wires
 * the swipe gesture to onGetData. onResume also calls onGetData, so the list reloads whenever the
 * screen returns. onGetData writes into models, which onItemClick then reads by row position.
 */
package com.brareto.sa.UIComponent.Order.Fragments

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.R
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Offers.Activities.AllOffersActivityActivtiy
import com.brareto.sa.UIComponent.Order.Activities.OrderDeatilsActivity
import com.brareto.sa.UIComponent.Order.Components.OrderMessageDialog
import com.brareto.sa.UIComponent.Order.Controllers.AdapterClientOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentClientActiveOrders: BaseFragment(), OnItemClickListener {
    /**
     * Set only when a load returns at least one order, so an empty result leaves the previous list
     * in place.
     */
    lateinit var models:List<OrderDetailsModel>
    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun onClick(view: View) {
    }

    lateinit var mAdapter: AdapterClientOrders
    override fun initViews(view:View)
    {

        val mlist = ArrayList<OrderDetailsModel>()
        // Starts empty, so no rows appear until onGetData passes a result to updateAll.
        mAdapter = AdapterClientOrders(context!!,mlist)
        mAdapter.setOnItemClickListener(this@FragmentClientActiveOrders)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        runLayoutAnimation( requireView().findViewById(R.id.recycler))

        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener {
            onGetData()
        }

        }

    fun onGetData()
    {
        requireView().findViewById<LinearLayout>(R.id.mProgress).visibility=View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.mState).visibility=View.GONE


        // Runs on the main dispatcher, so the view changes before and after the repository call
        // happen on the UI thread.
        scope.launch(Dispatchers.Main) {
            requireView().findViewById<LinearLayout>(R.id.mProgress)?.let { setVisibility(it,true) }
            requireView().findViewById<LinearLayout>(R.id.mState)?.let { setVisibility(it,false) }
            val list = ordersRepository.onGetActiveOrders()
            // Stops the swipe spinner whether or not any orders came back, so a gesture-started
            // refresh always ends.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
            requireView().findViewById<LinearLayout>(R.id.mProgress)?.let { setVisibility(it,false) }
            // A null or empty result only shows the empty-state view; the adapter is not cleared,
            // so rows from an earlier load stay in it.
            if (list.isNullOrEmpty()){
                requireView().findViewById<LinearLayout>(R.id.mState)?.let { setVisibility(it,true) }
            }
            else{
                models = list

                mAdapter.updateAll(models)
            }
        }
    }
    /**
     * Routes on the order's string flags. With has_contract "false" and status_ "open", it opens
     * the offers screen when num_bids is above zero and the message dialog otherwise. With
     * has_contract "false" and any other status, it opens the order chat by conversationId. Any
     * has_contract value other than "false" opens the order details by id.
     */
    override fun onItemClick(view: View, position: Int) {
        if(models[position].has_contract == "false")
        if(models[position].status_=="open")
        {
            if(models[position].num_bids  > 0)
            {
                val bundle = Bundle()
                bundle.putString(Constant.PassingKeys.MODEL, "" + models[position].id)
                onStartActivity(context, AllOffersActivityActivtiy(), bundle)
            }
            else
            {
                OrderMessageDialog(
                    activity!!,
                    models[position]).show(childFragmentManager, Constant.PassingKeys.MODEL)
            }
        }
        else{
            val bundle = Bundle()
            bundle.putString(Constant.PassingKeys.MODEL, "" + models[position].conversationId)
            onStartActivity(context, ChatOrderActivity(), bundle)
        }
        else {
            val bundle = Bundle()
            bundle.putString(Constant.PassingKeys.MODEL, "" + models[position].id)
            onStartActivity(context, OrderDeatilsActivity(), bundle)

        }

    }


    override fun onResume() {
        super.onResume()
        onGetData()
    }
}
