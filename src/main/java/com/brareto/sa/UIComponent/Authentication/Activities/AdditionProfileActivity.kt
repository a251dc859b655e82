/*
 * Lets the user finish the profile before entering the app. initialize wires the terms link and
 * the save button to onClick through the base class's onSetActionToView. onSaveClick validates the
 * fields, then saves on the activity's coroutine scope and hands the saved user to the preferences
 * before leaving for Home.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Settings.Activities.UsageTermsAndConditionsActivity
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.isValidEmail
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import kotlinx.android.synthetic.main.activity_addition_profile.*
import kotlinx.coroutines.launch

/**
 * Opened after activation when the user has not yet agreed to the terms. The user completes name
 * and email and agrees to the terms; the profile is saved through editProfile, then the user is
 * logged in and goes to Home.
 */
class AdditionProfileActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.complete_profile))
        onSetActionToView(tv_condition_terms, btn_save)
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_addition_profile
    }

    override fun onClick(v: View?) {
        when (v) {
            tv_condition_terms -> onStartActivity(this, UsageTermsAndConditionsActivity(), null)
            btn_save -> onSaveClick()
        }
    }

    fun onSaveClick() {
        // The checks run in order and stop at the first failure, so only one toast shows. A blank
        // name is reported before a bad email, and a bad email before an unchecked terms box.
        if (et_name.getTextValue() == "") showErrorToast(R.string.message_chk_name)
        else if (!et_email.getTextValue().isValidEmail()) showErrorToast(R.string.message_chk_email)
        else if (!cb_terms.isChecked) showErrorToast(R.string.message_chk_terms)
        else {
            scope.launch {
                showProgressDialog()
                // The two empty strings and the null fill the remaining profile fields. A null
                // result leaves the user on this screen, with the progress dialog already hidden.
                val data = userRepositry.onUpdateProfile(et_name.getTextValue(), et_email.getTextValue(), "", "", null)
                hideProgressDialog()
                data?.let {
                    // The returned user and the login flag are written before Home is started.
                    preferancesHelper.userData = it
                    preferancesHelper.loginStatus = true
                    startBaseActivity(this@AdditionProfileActivity, HomeActivity())
                }
            }
        }
    }
}
