/*
 * Lists the offers (bids) made on one order and lets the user accept or decline each one.
 * initialize reads the order id from the intent, sets up the adapter and pull-to-refresh, then
 * loads offers through ordersRepository. The loaded list is kept in models so a tapped row
 * position can be mapped back to its bid id. Accepting opens the order's conversation and closes
 * this screen. Declining removes the row and syncs models with the adapter again.
 */
package com.brareto.sa.UIComponent.Offers.Activities

import android.os.Bundle
import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.onGeSelectionListner
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Activities.ChatOrderActivity
import com.brareto.sa.UIComponent.Offers.Controllers.AllOffersAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.data.Model.OfferModel.Bid

import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AllOffersActivityActivtiy : ParentActivity(), onGeSelectionListner {
  var mAdapter: AllOffersAdapter? = null
  internal var models: List<Bid>? = null
  var order_id: String = ""

  override fun shouldHideInput(): Boolean = false

  override fun initialize() {
    setToolbarTitle(getString(R.string.all_offers))
    // The order id is required. If the extra is missing, this line throws before anything loads.
    order_id = intent.getStringExtra(Constant.PassingKeys.MODEL)!!
    mAdapter = AllOffersAdapter(this, mutableListOf())
    recycler.adapter = mAdapter
    mAdapter?.setListner(this)
    recycler.runLayoutAnimation()
    onGetData()
    swiperefresh.setOnRefreshListener {
      onGetData()
    }
  }

  override fun hasToolbar(): Boolean = true

  override fun isFullScreen(): Boolean = false

  override fun getLayoutId(): Int = R.layout.activity_recycler

  override fun onClick(v: View?) {
  }

  fun onGetData() {
    scope.launch {
      mState.setVisibility(false)
      mProgress.setVisibility(true)
      val model = ordersRepository.onGetOffers("$order_id")
      mProgress.setVisibility(false)
      swiperefresh?.isRefreshing = false
      hideProgressDialog()

      // A null response or empty data shows the empty-state view and leaves the list already shown
      // untouched.
      if (model?.data.isNullOrEmpty()) mState.setVisibility(true)
      else {
        models = model?.data
        mAdapter?.setPaymentType(model?.paymentMethod)
        mAdapter?.updateAll(models!!)
      }
    }
  }

  override fun <T : Any?> onGetPosition(position: T, isAccept: Boolean) {
    // The adapter reports a row index, so the generic position is cast to Int. Any other type
    // throws here.
    val pos = position as Int
    onTakeAction(
      if (isAccept) Constant.OfferAction.AGREE else Constant.OfferAction.DisAGREE, pos
    )
  }

  private fun onTakeAction(type: String, pos: Int) {
    scope.launch(Dispatchers.Main) {
      showProgressDialog()
      val model = ordersRepository.onRespondOffer(
        "${models?.get(pos)!!.id}", type
      )
      hideProgressDialog()
      if (model != null) {
        if (Constant.OfferAction.AGREE == type) {
          onStartActivity(ChatOrderActivity(), Bundle().apply {
            putString(Constant.PassingKeys.MODEL, "${model.conversation}")
          })
          finish()
        } else {
          mAdapter?.Delete(pos)
          // Reads the adapter's list again after the removal so later positions still index the
          // same rows in both lists.
          models = mAdapter?.data
        }

      }

    }

  }
}
