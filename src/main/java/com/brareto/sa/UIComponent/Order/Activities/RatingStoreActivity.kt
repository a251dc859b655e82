/*
 * Lets the user rate the store of an order taken from a ConversationModel in the intent.
 * initialize reads the model and shows the store's icon and name. onConfirmClick, which is bound
 * outside onClick, sends the star rating and text through conversationRepositry in the activity's
 * scope and returns to home only when a response comes back.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.data.Model.ConversationModel.ConversationModel

import kotlinx.android.synthetic.main.activity_rate_user.*
import kotlinx.coroutines.launch

class RatingStoreActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return true
    }
    var model : ConversationModel? = null

    override fun initialize() {
        setToolbarTitle(getString(R.string.rate_store))
        // The cast is to a non-null type, so this screen needs the model extra to start.
        model = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as ConversationModel
        onUpdateUI()
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rate_user
    }

    override fun onClick(v: View?) {
    }
    fun onConfirmClick(v: View){
        scope.launch {
            showProgressDialog()
            // The bar's float rating is sent as text, so four stars becomes "4.0"; storeId is null
            // when the model has no order.
            val response = conversationRepositry.onRateStore(model?.order?.storeId,rb_client.rating.toString(),ed_details.getTextValue())
            hideProgressDialog()
            // A null response keeps the user on this screen once the progress dialog has been
            // hidden.
            if (response!=null)
                startBaseActivity(HomeActivity())
        }
    }
    fun onUpdateUI(){
        avatar.loadImageFromUrl(model?.order?.storeIcon)
        tv_username.text = model?.order?.storeName
    }
}
