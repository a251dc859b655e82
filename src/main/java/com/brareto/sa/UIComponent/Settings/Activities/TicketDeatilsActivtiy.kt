/*
 * Shows one support ticket and, once the ticket is finished, lets the customer send an agree or
 * disagree reaction. initialize reads the ticket id from the intent, sets up the image adapter and
 * starts onGetData. onGetData loads the details on the main dispatcher behind a progress dialog
 * and passes the result to onUpdateUi, which fills the views. The buttons go through onClick to
 * onSutiosified, which posts the reaction for the same id. mTickets_id is the state both requests
 * share, so it must be set before either runs.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Order.Controllers.ImagesAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.Tickets.TicketsModel
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_tickets_details.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TicketDeatilsActivtiy : ParentActivity(){
    var mModel :TicketsModel? = null
    internal lateinit var mAdapter: ImagesAdapter
    var mTickets_id: Int = 0

    override fun shouldHideInput(): Boolean = false
    override fun initialize() {
        setToolbarTitle(getString(R.string.complains_details))
        onSetActionToView(btn_agree, btn_disagree)
        // If the extra is absent the id stays 0, and both requests are sent with 0.
        mTickets_id = intent.getIntExtra(Constant.PassingKeys.MODEL, 0)
        mAdapter = ImagesAdapter(this, mutableListOf())
        recycler.adapter = mAdapter
        mAdapter.isRemove = true

        // Runs last, so mAdapter and mTickets_id are set before a result reaches onUpdateUi, which
        // calls mAdapter.updateAll.
        onGetData()
    }

    override fun hasToolbar(): Boolean = true
    override fun isFullScreen(): Boolean = false
    override fun getLayoutId(): Int = R.layout.activity_tickets_details
    override fun onClick(v: View?) {
        when(v){
            // btn_agree sends true and btn_disagree sends false; clicks on any other view do
            // nothing.
            btn_agree->onSutiosified(true)
            btn_disagree->onSutiosified(false)
        }
    }

    /**
     * The toast and finish() run only after the repository call returns, and only when it
     * succeeded; on a failure the screen stays so the reaction can be sent again.
     */
    private fun onSutiosified(agree : Boolean) {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            var model = userRepositry.onCustomerReactionTickets(mTickets_id,agree)
            // The dialog is hidden before the result is checked, so it closes on success and
            // failure alike.
            hideProgressDialog()
            if (model != null) {
                showSuccesToast(getString(R.string.thank_you))
                finish()
            }
        }
    }

    fun onGetData(){
        scope.launch(Dispatchers.Main){
            showProgressDialog()
            // The result may be null, and onUpdateUi handles that case.
            var model = userRepositry.onGetTicketsDetails(mTickets_id)
            hideProgressDialog()
            onUpdateUi(model)
        }

    }

    private fun onUpdateUi(model: TicketsModel?) {
        onPrintLog(model?.images)
        mModel = model
        // A failed request leaves the views empty; a server refusal has shown its message.
        if (model == null) return
        // Only a non-empty image list replaces the adapter rows; a null or empty list leaves them
        // as they are.
        if (model?.images?.isNotEmpty() == true){
            onPrintLog(">?>>>><::>")
            mAdapter.updateAll(model?.images as MutableList<String>)
        }
        // Empty or null icon, avatar and store name values are skipped, so those views keep their
        // layout defaults.
        if (!model?.storeIcon.isNullOrEmpty()){
            Picasso.get().load(model?.storeIcon).into(img_resturant_icon)
        }
        if (!model?.avatar.isNullOrEmpty()){
            user_img.loadImageFromUrl(model?.avatar)
        }
        if (!model?.storeName.isNullOrEmpty()){
            tv_resturant_name.text =model?.storeName
        }
        tv_subject.text = model?.subject
        tv_message.text =model?.answer
        tv_details.text = model?.text
        user_name.text = model?.username
        tv_discription.text = model?.subject
        // model is non-null here, so the lines after it need no null-safe calls.
        tv_order_number.text ="#\t${model!!.id}"
        state_key.text = "${getString(R.string.order_num)}\t#\t${model.orderId}"
        // Only the exact string "finished" counts as finished. Any other status, null included,
        // shows the in-progress text and hides the reaction panel.
        when(model.status){
            "finished"->{
                tv_tickets_state.text = getString(R.string.tickets_finished)
                // make_satisfied is compared as text, so null or "false" shows the panel and only
                // "true" hides it.
                if (model.make_satisfied != "true") {

                    ll_ticket_openion.setVisibility(true)
                }else{
                    ll_ticket_openion.setVisibility(false)

                }
            }
            else->{
                tv_tickets_state.text = getString(R.string.tickets_progress)
                ll_ticket_openion.setVisibility(false)
            }

        }
    }
}
