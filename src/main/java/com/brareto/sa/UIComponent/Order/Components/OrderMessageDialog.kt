/*
 * Asks the user to confirm cancelling an order and shows the order's store name as the title. On
 * confirm, it launches a coroutine that brackets conversationRepositry.onClientCancelOrder with
 * showDialog and hideDialog, passing the order id and 0. It then dismisses the dialog.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.dialog_order_message.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderMessageDialog(activity: Activity, var model: OrderDetailsModel?) : BaseDialog() {

    var mActivtiy: Activity? = null


    init {
        isCancelable = true
        mActivtiy = activity
    }


    @SuppressLint("SetTextI18n")
    override fun initViews(view: View) {
        tv_title.text = model?.storeName
        btn_confirm.setOnClickListener {
            // The coroutine runs on Dispatchers.Main, so showDialog, hideDialog and dismiss all
            // run on the main thread.
            scope.launch(Dispatchers.Main) {
                showDialog()
                // The call's result is not checked, so the dialog is dismissed whatever the call
                // returns. A null model sends a null id.
                conversationRepositry.onClientCancelOrder(model?.id, 0)
                hideDialog()
                dismiss()
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_order_message;
    }

    override fun onClick(v: View?) {

    }


}
