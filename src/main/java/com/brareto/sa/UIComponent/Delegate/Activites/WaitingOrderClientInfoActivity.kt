/*
 * Shows one order's client details and lets the delegate take the order. `initialize` reads the
 * order id from the intent and sets up the list. `onGetdata` then fetches the order on the main
 * dispatcher behind a progress dialog. On a non-null response, `onSetUiData` stores it in `model`
 * and fills the adapter and header views. The deliver button passes that stored `model` to
 * `DeliveringOrderInfoActivity`, so it carries null if tapped before the fetch returns.
 */
package com.brareto.sa.UIComponent.Delegate.Activites

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.UIComponent.Delegate.Controller.OrderDetialsAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.data.Model.OrderDetailsModel.Details
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.activity_waiting_order_client_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WaitingOrderClientInfoActivity : ParentActivity() {


    internal lateinit var order_id:String

    internal var model: OrderDetailsModel? = null



    companion object {
        /**
         * Holds the most recently initialized instance, reassigned on every `initialize` call, so
         * other code can reach this screen statically.
         */
        var activity: Activity? = null
    }

    lateinit var mChatAdapter: OrderDetialsAdapter
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.order_details))
        activity = this
        // The `!!` throws if the caller did not put the order id under the MODEL key.
        order_id = intent.getStringExtra(Constant.PassingKeys.MODEL)!!
        mChatAdapter = OrderDetialsAdapter(this, ArrayList())
        recycler.adapter = mChatAdapter
        recycler.runLayoutAnimation()

        // The fetch starts only after `mChatAdapter` is assigned, because `onSetUiData` uses that
        // lateinit field and would throw if it were still unset.
        onGetdata()
        onSetActionToView(btn_i_will_deliver_order,btn_complains)
    }

    private fun onGetdata(){
        scope.launch(Dispatchers.Main){
            showProgressDialog()
            // The request sends the saved `lat`/`lang` from preferences. The dialog is hidden
            // whatever the result, and a null response leaves the views unfilled.
            val response = ordersRepository.onGetOrderDetails(order_id,preferancesHelper.lat,preferancesHelper.lang)
            hideProgressDialog()
            response?.let {
                onSetUiData(it)
            }
        }

    }
    private fun onSetUiData(response: OrderDetailsModel) {

        model = response
        // The avatar URL is handed to the adapter before `updateAll`, so rows bound from the new
        // details can show it.
        mChatAdapter?.image_url = model?.avatar
        onPrintLog(response.details)
        mChatAdapter.updateAll(response?.details as MutableList<Details>)

        this.name.text = model!!.username

        rating_bar.rating = model!!.rating!!
        avatar.loadImageFromUrl(model?.avatar)
        tv_payment_way?.text  = model?.paymentMethod


    }

    override fun hasToolbar(): Boolean {
       return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_waiting_order_client_info
    }

    override fun onClick(v: View?) {


        when(v){
            btn_i_will_deliver_order->{
               val bundle= Bundle().apply {
                 // `model` is null until `onSetUiData` has run, so an early tap sends a null
                 // extra.
                 putSerializable(Constant.PassingKeys.MODEL,model)

                }
                onStartActivity(DeliveringOrderInfoActivity(), bundle)
            }
            btn_complains->{
                val bundle= Bundle().apply {
                    putSerializable(Constant.PassingKeys.MODEL, model)
                }
            }

        }
    }

}
