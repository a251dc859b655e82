/*
 * Shows one order's details to the client and lets them cancel it or pay for it. initialize reads
 * the order id from the intent and calls onGetdata, which fetches the order and hands it to
 * onSetUiData. That method stores the order in model, fills the text views, sets the tracking
 * checkmarks and button visibility from store_status and barq_order_status, and wires the call,
 * cancel and payment clicks. The payment and cancel calls read model's id, so they need a fetch to
 * have finished first. A successful balance payment fetches the order again, which redraws the
 * whole screen.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.ordersRepository
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Common.Activities.WebViewSadadActivity
import com.brareto.sa.UIComponent.Delegate.Activites.DeliveringOrderInfoActivity
import com.brareto.sa.UIComponent.Delegate.Controller.OrderDetialsAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.onCallApp
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel

import kotlinx.android.synthetic.main.activity_order_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderDeatilsActivity : ParentActivity() {
    lateinit var mChatAdapter: OrderDetialsAdapter
    /**
     * Null until the first fetch returns, then replaced on each refetch; every click handler reads
     * it.
     */
    internal var model: OrderDetailsModel? = null
    /**
     * Set from the intent in initialize before onGetdata runs; being lateinit, reading it earlier
     * throws.
     */
    internal lateinit var order_id :String

    companion object {
        var activity: Activity?=null
    }

    /**
     * Runs from the payment button when paymentMethod_ is "balance" and charges the order to the
     * account balance.
     */
    private fun onBalancePayInvoice(){
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val data = conversationRepositry.onBalancePayInvoice(model?.id)
            hideProgressDialog()
            // A refusal shows its own error toast; a payment is confirmed and the order shown again.
            if (data != null) {
                showSuccesToast(data)
                onGetdata()
            }
        }
    }

    private fun onCancelOrderAPI(){
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val data = conversationRepositry.onClientCancelOrder(model?.id,0)
            hideProgressDialog()

            // Leaves the screen once the order is cancelled; a refusal shows its own error toast.
            if (data != null) onBackPressed()
        }
    }

    private fun onGetdata() {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            // Sends the saved latitude and longitude from preferences along with the order id.
            val data = ordersRepository.onGetOrderDetails(order_id,
                preferancesHelper.lat,preferancesHelper.lang)
            hideProgressDialog()
            // On a null result the screen stays as it was, and only the progress dialog closes.
            data?.let { onSetUiData(it) }
        }
    }

    private fun onSetUiData(response: OrderDetailsModel) {
        this.model = response

         tv_order_number.text = "${model?.id}"
         // model!! cannot fail here because model was just set to the non-null response. This text
         // is overwritten below with barq_total_price.
         tv_order_price.text = model!!.orderPrice

         tv_call.text = model?.courier_mobile
         tv_delegate_name.text = model?.courier_name

         tv_date.text = model?.date

        // An empty details list shows no details.
        tv_details.text = model?.details?.firstOrNull()?.value
        tv_date.text = model?.date
        tv_payment.text = model?.paymentMethod

        // Each amount is followed by a tab and the localized currency string, so a total of 50
        // reads "50", a tab, then R.string.sar.
        tv_price_delivery.text = "${model?.barq_delivery_price_app_percentage}" +"\t"+getString(R.string.sar)
        tv_order_price.text = "${model?.barq_total_price}"+"\t"+getString(R.string.sar)
        tv_total_price.text = "${model?.totalPrice}"+"\t"+getString(R.string.sar)

        tv_delegate_name.text = model?.courier_name
        tv_call.text = model?.courier_mobile


        // Payment shows only while payment_status is 0; the status branches below hide it for a
        // pending or completed order.
        if(model!=null && model?.payment_status == 0){
            btn_payment.setVisibility(true)
        }else{
            btn_payment.setVisibility(false)
        }
        // A pending store order hides the courier block and the three price rows, and offers only
        // cancel.
        if(model?.store_status == "pending"){
            view_delegate.setVisibility(false)
            btn_cancel.setVisibility(true)
            btn_payment.setVisibility(false)
            onhidePrice(false)
        }else{
            // mark the tracking steps reached by the delivery status
            if (model?.store_status == "accepted" &&
                model?.barq_order_status  != "accepted" &&
                model?.barq_order_status  != "picked_up" &&
                model?.barq_order_status  != "intransit" &&
                model?.barq_order_status  != "completed") {
                // The store has accepted but delivery has not started, so only the first step is
                // checked.
                iv_first_step.loadImageFromDrawable(R.drawable.checkmark)
                view_delegate.setVisibility(false)
                btn_payment.setVisibility(model?.payment_status == 0)
            }else if (model?.barq_order_status  == "accepted" ||
                model?.barq_order_status  == "picked_up" ) {
                // accepted and picked_up both check the first two steps, so the screen shows them
                // the same way.
                iv_first_step.loadImageFromDrawable(R.drawable.checkmark)
                iv_socend_step.loadImageFromDrawable(R.drawable.checkmark)
                view_delegate.setVisibility(true)
                // From here on the payment button is shown while the order is unpaid, until the
                // order is completed.
                btn_payment.setVisibility(model?.payment_status == 0)
            }else if (model?.barq_order_status  == "intransit" ) {
                // In transit checks three of the four steps.
                iv_first_step.loadImageFromDrawable(R.drawable.checkmark)
                iv_socend_step.loadImageFromDrawable(R.drawable.checkmark)
                iv_third_step.loadImageFromDrawable(R.drawable.checkmark)
                view_delegate.setVisibility(true)
                btn_payment.setVisibility(model?.payment_status == 0)
            }else if (model?.barq_order_status  == "completed" ) {
                // Completed checks all four steps and always hides payment.
                iv_first_step.loadImageFromDrawable(R.drawable.checkmark)
                iv_socend_step.loadImageFromDrawable(R.drawable.checkmark)
                iv_third_step.loadImageFromDrawable(R.drawable.checkmark)
                iv_fourth_step.loadImageFromDrawable(R.drawable.checkmark)
                view_delegate.setVisibility(true)
                btn_payment.setVisibility(false)
            }
        }

        // Listeners are set again on each redraw, replacing the earlier ones; the call uses the
        // courier number in the current model.
        tv_call.setOnClickListener { onCallApp(model!!.courier_mobile, this) }

        btn_cancel.setOnClickListener { onCancelOrderAPI() }

        btn_payment.setOnClickListener {
            // For any other paymentMethod_ value the button does nothing.
            when(model?.paymentMethod_){
                "balance" ->{
                  onBalancePayInvoice()
                }
                "online" ->{
                    val bundle = Bundle()
                    // Only the order id goes to the web payment screen, as text under the MODEL
                    // key.
                    bundle.putString(Constant.PassingKeys.MODEL, "${model?.id}")
                    onStartActivity(WebViewSadadActivity(),bundle)
                }
            }
        }
     }



    override fun shouldHideInput(): Boolean = false

    override fun initialize() {
        setToolbarTitle(getString(R.string.order_details))
        // Routes clicks on these two buttons to onClick; cancel and payment get their own
        // listeners in onSetUiData.
        onSetActionToView(arrayOf(btn_i_will_deliver_order, btn_complains))
        // The order id arrives as a string extra; if it is missing, !! throws here.
        order_id = intent.getStringExtra(Constant.PassingKeys.MODEL)!!
        onGetdata()
    }



    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_order_details

    override fun onClick(v: View?) {
        when(v) {
            btn_i_will_deliver_order -> {
                val bundle = Bundle()
                // Passes the whole model as Serializable; it is null if the first fetch has not
                // returned.
                bundle.putSerializable(Constant.PassingKeys.MODEL,model)
                onStartActivity(DeliveringOrderInfoActivity(),bundle)
            }
            btn_complains->{
                val bundle = Bundle()
                bundle.putSerializable(Constant.PassingKeys.MODEL,model)
            }
       }
    }

    /**
     * true shows the delivery, package and total price rows; false hides them.
     */
    fun onhidePrice(state:Boolean){
        view_delivery.setVisibility(state)
        view_package_price.setVisibility(state)
        view_total_price.setVisibility(state)
    }
}
