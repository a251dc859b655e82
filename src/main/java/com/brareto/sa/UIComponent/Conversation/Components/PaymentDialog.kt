/*
 * Shows a dialog that cannot be cancelled and lists payment options for one order. Tapping an
 * option marks it as the only selected item and stores its key in mPaymentType. Accept checks that
 * a key was picked, then sends the order id and key to the conversation repository in a coroutine.
 * A non-null reply shows a success toast and asks the chat presenter's context to reload its data.
 * Only Accept and Cancel close the dialog.
 */
package com.brareto.sa.UIComponent.Conversation.Components

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Conversation.Presenter.ChatPresenter
import com.brareto.sa.UIComponent.Order.Controllers.PaymentAdapter
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.launch

open class PaymentDialog(val orderId: Int, val listPayment: MutableList<PaymentModel>, val chatPresenter: ChatPresenter) : BaseDialog() {
/**
 * Key of the chosen option. It stays null until a row is tapped, and the accept handler checks it
 * before sending.
 */
var mPaymentType: String? = null


    init {
        // With this set, back presses and outside touches do not close the dialog, so only the two
        // buttons dismiss it.
        isCancelable = false
    }
    override fun getLayoutId(): Int {
     return R.layout.dialog_payment
    }
    override fun initViews(view: View) {

        val paymentAdapter = PaymentAdapter(context!!, listPayment)
        paymentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Every flag is cleared before the tapped one is set, so at most one option is
                // selected. Tapping position 2 after position 0 leaves only item 2 true.
                for (i in listPayment.indices) {
                    listPayment[i].isSelect = false
                }

                listPayment[position].isSelect = true
                mPaymentType = listPayment[position].key
                // The adapter is given the whole list again so every row can reflect the changed
                // flags.
                paymentAdapter.updateAll(listPayment)
            }

        })
        requireView().findViewById<RecyclerView>(R.id.recycler_payment).adapter = paymentAdapter

        requireView().findViewById<MaterialButton>(R.id.btn_accept).setOnClickListener {
            // A null or empty key means nothing was chosen. The user gets an error toast and no
            // request is sent.
            if (mPaymentType == null || mPaymentType!!.isEmpty()) {
               val message = getString(R.string.msg_payment_type)
                showErrorToast(message)
                return@setOnClickListener
            }
            // showDialog and hideDialog bracket the network call. The payment dialog is dismissed
            // afterwards whether or not a reply arrived.
            scope.launch { showDialog()
                val response = conversationRepositry.onPaymentChange(orderId , mPaymentType)
                // A null reply skips the toast and the refresh, so the chat reloads only after the
                // server confirms.
                if (response != null) {
                    showSuccesToast(response)
                    chatPresenter.context.onGetData()
                }
                hideDialog()
                dismiss() }
        }
        requireView().findViewById<MaterialButton>(R.id.btn_cancel).setOnClickListener {
            dismiss()}
    }

    override fun onClick(v: View?) {
    }
}
