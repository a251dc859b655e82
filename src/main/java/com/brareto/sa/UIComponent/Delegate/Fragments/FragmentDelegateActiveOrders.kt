/*
 * Lists the delegate's active orders in a RecyclerView, loading them on every resume and on
 * swipe-to-refresh, and opens the order's chat when a row is tapped. initViews creates the adapter
 * with an empty list and registers the fragment as its item click listener. onGetData fetches
 * inside a main-dispatcher coroutine, toggles the progress and empty-state views, then replaces
 * the adapter contents. models is assigned only after a non-empty result arrives.
 */
package com.brareto.sa.UIComponent.Delegate.Fragments

import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.delegateRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Delegate.Controller.AdapterDelegateOrders
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel
import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentDelegateActiveOrders : BaseFragment(), OnItemClickListener  {



    lateinit var mAdapter: AdapterDelegateOrders
    /**
     * Reading this before the first non-empty load throws UninitializedPropertyAccessException.
     */
    lateinit var models: MutableList<OrderModel>

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler
    }

    override fun initViews(view: View) {
        // context!! requires the fragment to be attached when views are initialised.
        mAdapter = AdapterDelegateOrders(context!!, ArrayList())
        mAdapter.setOnItemClickListener(this)
        recycler.setAdapter(mAdapter)
        recycler!!.runLayoutAnimation()

        swiperefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            onGetData()
        })
    }

    override fun onClick(view: View) {

    }

    fun onGetData() {
        mProgress!!.setVisibility(View.VISIBLE)
        mState!!.setVisibility(View.GONE)
        scope.launch(Dispatchers.Main) {
            mProgress?.setVisibility(true)
            mState?.setVisibility(false)
            val orders = delegateRepositry.onGetActiveOrders()
            // Safe calls skip these updates when a view lookup returns null once the coroutine
            // resumes.
            swiperefresh?.isRefreshing = false
            mProgress?.setVisibility(false)
            // A null or empty result shows the state view and leaves models and the adapter as
            // they were, so earlier rows stay visible.
            if (orders.isNullOrEmpty()){
                mState?.setVisibility(true)
            }else{
                // The cast requires the repository to return a list that really is mutable.
                models = orders as MutableList<OrderModel>
                mAdapter.updateAll(models)
            }
        }

    }

    override fun onItemClick(view: View, position: Int) {
        val bundle = Bundle()
        // The position indexes models directly, which relies on the adapter showing that same
        // list.
        bundle.putString(Constant.PassingKeys.MODEL, "${models[position].conversationId}")
        onStartActivity(context, ChatOrderActivity(),bundle)

    }

    /**
     * Reloading on every resume means returning from the chat screen fetches the list again.
     */
    override fun onResume() {
        super.onResume()
       onGetData()
    }
}
