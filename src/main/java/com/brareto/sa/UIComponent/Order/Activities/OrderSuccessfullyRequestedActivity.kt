/*
 * Confirmation screen shown after an order request. Both the backHome button and the back key set
 * Cash.order to true and start HomeActivity.
 */
package com.brareto.sa.UIComponent.Order.Activities

import android.view.View

import butterknife.OnClick

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.data.local.Cash

class OrderSuccessfullyRequestedActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return false
    }

    @OnClick(R.id.backHome)
    fun backHome(){
        Cash.order = true
        startBaseActivity(HomeActivity())
    }

    override fun initialize() {

    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_order_successfully_requested
    }

    override fun onClick(v: View?) {

    }
    /**
     * The inherited back handling runs first, and the flag and the home start follow it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Cash.order = true
        startBaseActivity(HomeActivity())

    }
}
