/*
 * Shows and saves three notification switches for the current device. initialize starts onSetData,
 * which fetches the settings for preferancesHelper.device_Id and copies show_ads,
 * near_orders_notify and orders_notify into the switches. btn_save reaches onBtnSaveClick through
 * onClick. That method sends the three current switch states and shows the returned message as a
 * success toast. Both requests run on the activity scope with the progress dialog shown meanwhile.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.showSuccesToast
import kotlinx.android.synthetic.main.activity_notification_setting.*
import kotlinx.coroutines.launch

class NotificationSettingActivity:ParentActivity() {
    private fun onSetData() {
        scope.launch {
            showProgressDialog()
            val response = userRepositry.onSetNotificationSetting(preferancesHelper.device_Id)
            hideProgressDialog()
            // A null response leaves the switches at their layout defaults.
            if (response!=null){
                switch_advs.isChecked=response.show_ads
                switch_nearby_orders.isChecked=response.near_orders_notify
                switch_new_orders.isChecked=response.orders_notify
            }
        }
    }

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.notificaitons))
        onSetData()
        onSetActionToView(btn_save)
        switch_advs.isChecked
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against btn_save; any other view is ignored.
        when(v){
            btn_save->{onBtnSaveClick()}
        }
    }

    fun onBtnSaveClick(){
        scope.launch {
            showProgressDialog()
            // The switch states are sent in the order ads, nearby orders, new orders.
            val response = userRepositry.onEditeNotiSetting(preferancesHelper.device_Id,
                switch_advs.isChecked,switch_nearby_orders.isChecked,switch_new_orders.isChecked)
            hideProgressDialog()
            // A null response shows no toast and no error.
            if (response!=null){
                showSuccesToast(response)
            }
        }
    }

    override fun hasToolbar(): Boolean {
        return true
    }
    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_notification_setting
    }
}
