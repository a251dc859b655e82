/*
 * Shows finished orders in a pull-to-refresh list and reloads them through ordersRepository on
 * each resume or swipe. onGetData fills models and the adapter, and onItemClick reads models by
 * row position. A tapped order opens its details when it has a contract, or else the
 * finished-order chat unless it is closed.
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
import com.brareto.sa.UIComponent.ChatSystem.Activities.ChatFinisedOrderActivity
import com.brareto.sa.UIComponent.Order.Activities.OrderDeatilsActivity
import com.brareto.sa.UIComponent.Order.Controllers.FinishedOrdersAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentClientFinishOrders:BaseFragment(), OnItemClickListener {
    /**
     * Holds the last non-empty result and is indexed by the adapter position given to onItemClick.
     */
    lateinit var models:List<OrderDetailsModel>
    override fun getLayoutId(): Int {
       return R.layout.fragment_recycler

    }

    override fun onClick(view: View) {
    }

    lateinit var mAdapter:FinishedOrdersAdapter
    override fun initViews(view:View) {
        mAdapter = FinishedOrdersAdapter(context!!,ArrayList<OrderDetailsModel>())
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        mAdapter.setItemClickListener(this)
        runLayoutAnimation( requireView().findViewById(R.id.recycler))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).setOnRefreshListener {
            onGetData()
        }


    }
    fun onGetData(){
        requireView().findViewById<LinearLayout>(R.id.mProgress).visibility=View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.mState).visibility=View.GONE


        // The main dispatcher keeps every view change around the fetch on the UI thread. The
        // progress view stays visible until the fetch returns.
        scope.launch(Dispatchers.Main) {
            setVisibility(requireView().findViewById(R.id.mProgress),true)
            setVisibility(requireView().findViewById(R.id.mState),false)
            val list = ordersRepository.onGetFinishOrders()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh).isRefreshing = false
            setVisibility(requireView().findViewById(R.id.mProgress),false)
            // A null or empty result shows the empty-state view but leaves models and the adapter
            // with their earlier contents.
            if (list.isNullOrEmpty()){
                setVisibility(requireView().findViewById(R.id.mState),true)
            }
            else{
                models = list
                mAdapter.updateAll(models)
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {

        // has_contract is compared as text, so only the exact string "true" opens the details. Any
        // other value falls through to the chat branch.
        if(models[position].has_contract == "true")
        {
            val bundle = Bundle()
            bundle.putString(Constant.PassingKeys.MODEL, "" + models[position].id)
            onStartActivity(context, OrderDeatilsActivity(), bundle)
        }
        else{
            // A tap on a closed order without a contract does nothing. Any other status opens the
            // finished-order chat, keyed by conversationId.
            if(models[position].status_!="closed"){
                val bundle = Bundle()
                bundle.putString(Constant.PassingKeys.MODEL, "" + models[position].conversationId)
                onStartActivity(context, ChatFinisedOrderActivity(), bundle)
            }

        }
    }


    override fun onResume() {
        super.onResume()
        onGetData()
    }

}
