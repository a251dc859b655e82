/*
 * Shows the HomeModel's able_to_deliver_text and, on confirm, opens able_to_deliver_url through
 * Util.onOpenBrowser. It uses the activity kept from the constructor.
 */
package com.brareto.sa.UIComponent.Order.Components

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.R
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.HomeAds.HomeModel
import kotlinx.android.synthetic.main.dialog_delegate_message.*

class DelgateMessageDialog(activity: Activity, var model: HomeModel?) : BaseDialog() {

    var mActivtiy: Activity? = null


    init {
        isCancelable = true
        mActivtiy = activity
    }


    @SuppressLint("SetTextI18n")
    override fun initViews(view: View) {

        // A null model or text sets null, which a TextView shows as empty text.
        tv_msg.text = model?.able_to_deliver_text
        // Nothing here dismisses the dialog, so it stays open after the browser call.
        btn_confirm.setOnClickListener {
            Util.onOpenBrowser(mActivtiy, model?.able_to_deliver_url)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_delegate_message;
    }

    override fun onClick(v: View?) {

    }


}
