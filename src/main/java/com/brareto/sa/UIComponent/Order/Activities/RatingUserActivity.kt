/*
 * Shows the other user of a conversation and sends a star rating with written details for them.
 * initialize must load the ConversationModel from the intent before onUpdateUI reads its
 * seconduser for the avatar and name. A non-null result from onConfirmClick leads either home or,
 * with the same model, to RatingStoreActivity.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.conversationRepositry
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Constants.Constant.PassingKeys
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.google.android.material.textfield.TextInputLayout
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.launch

class RatingUserActivity : ParentActivity() {
    var model: ConversationModel? = null
    override fun shouldHideInput() = true

    override fun initialize() {
        setToolbarTitle(getString(R.string.rate))
        // This is a non-null cast, so a missing extra or one of another type throws here; callers
        // must pass a ConversationModel under PassingKeys.MODEL.
        model = intent.getSerializableExtra(PassingKeys.MODEL) as ConversationModel
        onUpdateUI()
    }

    override fun hasToolbar() = true

    override fun isFullScreen() =false

    override fun getLayoutId() = R.layout.activity_rate_user

    override fun onClick(v: View?) {
    }

    fun onConfirmClick(v: View) {
            scope.launch {
                showProgressDialog()
                // The rating is sent as text, so 3.5 stars becomes "3.5".
                val result = conversationRepositry.onRatUser(
                    model?.seconduser?.id,
                    findViewById<RatingBar>(R.id.rb_client).rating.toString()
                    , findViewById<TextInputLayout>(R.id.ed_details).getTextValue()
                )
                // The progress dialog is hidden before the result is checked, so it closes either
                // way; a null result keeps the user on this screen.
                hideProgressDialog()
                result
                    ?.apply {
                        // A null model or order makes this comparison false, so those cases go to
                        // store rating.
                        if (model?.order?.storeId==0){
                            startBaseActivity(HomeActivity())
                        }else{
                            val bundle = Bundle()
                            bundle.putSerializable(PassingKeys.MODEL, model)
                            onStartActivity(RatingStoreActivity(), bundle)
                        }


                    }
            }


    }

    fun onUpdateUI() {
        findViewById<CircleImageView>(R.id.avatar).loadImageFromUrl(model?.seconduser?.avatar)
        findViewById<TextView>(R.id.tv_username).text = model?.seconduser?.name
    }

}
