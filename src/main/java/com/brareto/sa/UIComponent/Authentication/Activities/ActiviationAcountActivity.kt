/*
 * Activates the account with the code the user types and then routes the user by the server's
 * reply. A successful reply fills the shared preferancesHelper with the token, user data, keys,
 * time zone and a category flag. The user then goes to HomeActivity or to AdditionProfileActivity.
 * A countdown limits resending: the resend view appears only when the timer ends, and a successful
 * resend hides it again and restarts a shorter countdown.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import kotlinx.android.synthetic.main.activity_active_acount.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActiviationAcountActivity: ParentActivity() {
    override fun shouldHideInput(): Boolean {
return false    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.activation_code))
        onSetActionToView(mResend_code)
        // 120000 ms is two minutes; when it runs out, the listener below swaps the timer for the
        // resend view.
        timer.start(120000L)
        timer.setOnCountdownEndListener {
            mResend_code.visibility  = View.VISIBLE
            timer.visibility = View.INVISIBLE

        }
        btn_save.setOnClickListener {
            // Only an exactly empty value is rejected here; any other text is sent to the server
            // as typed.
            if (et_code.getTextValue() == "") {
                showErrorToast(getString(R.string.error_code))
                et_code.error = getString(R.string.error_code)
            } else {
                scope.launch(Dispatchers.Main) {

                    showProgressDialog()
                    // Suspends while the repository call runs, with the progress dialog up. A null
                    // result just dismisses the dialog and shows nothing.
                    val data = authRepositry.onActiveAcount(et_code.getTextValue())
                    hideProgressDialog()
                    if (data != null) {
                        // token!! throws if the reply has no token, before any preference is
                        // written.
                        preferancesHelper.userAuthToken = data.token!!
                        preferancesHelper.userData = data
                        preferancesHelper.googleKey = data.google_key
                        preferancesHelper.timeZone = data.time_zone
                        // The flag is true only when ui_type is exactly "categories".
                        preferancesHelper.category = data.ui_type.equals("categories")
                        // terms_agreed is compared as a string. loginStatus is set only on this
                        // branch, so users sent to AdditionProfileActivity are not yet marked as
                        // logged in.
                        if (data.terms_agreed.equals("true")) {
                            preferancesHelper.loginStatus = true
                            startBaseActivity(HomeActivity())
                        } else {
                            startBaseActivity(AdditionProfileActivity())
                        }
                    }
                }
            }

        }
    }

    override fun isFullScreen(): Boolean = false
    override fun hasToolbar(): Boolean = true
    override fun getLayoutId(): Int = R.layout.activity_active_acount

    override fun onClick(v: View?) {
when(v){
    // The resend view is the only view registered for clicks, so it is the only case.
    mResend_code -> {
       onResendCode()
    }
}
    }

    fun onResendCode() {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val data = authRepositry.onResendCode()
            hideProgressDialog()
            data?.let {
                showSuccesToast(getString(R.string.toast_confirm_send))
                // The listener set in initialize still applies, so the resend view returns when
                // this 60000 ms (one minute) countdown ends. A null reply leaves the views
                // unchanged.
                mResend_code.visibility  = View.INVISIBLE
                timer?.visibility = View.VISIBLE
                timer?.start(60000L)
            }

        }
    }
}
