/*
 * Lists the user's tickets and opens the detail screen for a tapped row. initialize sets up the
 * recycler with an empty AdapterTickets, registers this activity as the click listener, and loads
 * once. After that, every swipe-to-refresh runs onGetData again. models keeps the last non-empty
 * list, so onItemClick can map a row position back to a ticket id. That id goes out under the same
 * MODEL key that TicketDeatilsActivtiy reads.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Settings.Controller.AdapterTickets
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.data.Model.Tickets.TicketsModel
import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TicketsActivtiy : ParentActivity(),OnItemClickListener {
    internal lateinit var mAdapter: AdapterTickets
    internal var models: List<TicketsModel>? = null
    var order_id : Int =0
    override fun shouldHideInput(): Boolean = false
    override fun initialize() {
        setToolbarTitle(getString(R.string.list_of_complains))
        order_id = intent.getIntExtra(Constant.PassingKeys.MODEL,0)
        mAdapter = AdapterTickets(this, mutableListOf())
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = mAdapter
        // Needed before any rows appear, so that taps reach onItemClick.
        mAdapter.setItemClickListener(this)
        recycler.runLayoutAnimation()
        onGetData()
        swiperefresh.setOnRefreshListener {
            onGetData()
        }
    }

    override fun hasToolbar(): Boolean = true
    override fun isFullScreen(): Boolean =false
    override fun getLayoutId(): Int = R.layout.activity_recycler
    override fun onClick(v: View?) {
    }

    fun onGetData(){
        scope.launch(Dispatchers.Main) {
            mProgress.visibility = View.VISIBLE
            mState.visibility = View.GONE
            val list = userRepositry.getAllteckets()
            // The refresh spinner and progress view are cleared on both outcomes.
            swiperefresh.isRefreshing = false
            mProgress.visibility = View.GONE
            // A null or empty result shows mState and leaves models and the adapter unchanged, so
            // earlier rows stay on screen.
            if (!list.isNullOrEmpty() && list.size > 0){
                models = list
                mAdapter.updateAll((models as MutableList<TicketsModel>?)!!)
                // The layout animation is replayed after each successful load.
                recycler.runLayoutAnimation()
            }else{
                mState.visibility = View.VISIBLE
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        val bundle = Bundle()
        // The position indexes models, which holds the same list the adapter was given, and only
        // the ticket id is passed on.
        bundle.putInt(Constant.PassingKeys.MODEL, models?.get(position)?.id!!)
        onStartActivity(this,TicketDeatilsActivtiy(),bundle)
    }

}
