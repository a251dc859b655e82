/*
 * Password reset screen: the user enters the received code, a new password and its confirmation.
 * The confirm button runs validationChangePassword, and each failed check puts an error on its
 * field and moves focus there. When all checks pass, a coroutine on the main dispatcher sends the
 * code and new password through authRepositry.onResetePassword. A non-null reply shows a success
 * toast and starts LoginWithPhoneActivity through startBaseActivity.
 */
package com.brareto.sa.UIComponent.Authentication.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.authRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Extentions.textValue
import com.brareto.sa.Utils.Utilities.Util

import kotlinx.android.synthetic.main.activity_confirmation_code.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConfirmationCodeActivity : ParentActivity() {


    override fun getLayoutId(): Int {
        return R.layout.activity_confirmation_code
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.activation_code))


        // Routes the button to this activity's onClick, which tells the views apart by identity.
        btn_confirm.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            btn_confirm -> {
                if (validationChangePassword()) {
                    // Runs on the main dispatcher, so the dialog, toast and activity start happen
                    // on the UI thread.
                    scope.launch(Dispatchers.Main) {
                        showProgressDialog()
                        val data = authRepositry.onResetePassword(
                            et_confirmation_code.textValue,
                            et_password.textValue
                        )

                        // Hidden whether or not a reply came back, so a failed request leaves the
                        // user on the form.
                        hideProgressDialog()

                        data?.apply {
                            hideProgressDialog()
                            showSuccesToast(getString(R.string.msg_succ_passswrod_change))
                            startBaseActivity(this@ConfirmationCodeActivity,LoginWithPhoneActivity())
                        }
                    }
                }
            }

        }
    }


    /**
     * Only an empty code is rejected; the code's length and format are not checked here.
     */
    fun validateCode(): Boolean {
        return if (et_confirmation_code.textValue.length == 0) {
            et_confirmation_code.error = getString(R.string.empty)
            Util.requestFocus(et_confirmation_code, window)
            false
        } else {

            true
        }
    }

    fun validateNewPassword(): Boolean {
        return if (et_password.textValue.length == 0) {
            et_password.error = getString(R.string.empty)
            Util.requestFocus(et_password, window)
            false
        } else {
            true
        }
    }

    /**
     * A mismatch such as "abc123" against "abc124" puts the error on the new-password field, not
     * on the confirmation field.
     */
    fun validateConfirm_Password(): Boolean {

        return if (et_password.textValue != et_confirm_password.textValue) {
            et_password.error = getString(R.string.password_not_match)
            Util.requestFocus(et_password, window)
            false
        } else {

            true
        }
    }

    fun validateConfirmNewPassword(): Boolean {
        return if (et_confirm_password.textValue.length == 0) {
            et_confirm_password.error = getString(R.string.empty)
            Util.requestFocus(et_confirm_password, window)
            false
        } else {

            true
        }
    }

    /**
     * Checks run as code, then confirmation empty, then new password empty, then match, and stop
     * at the first failure. With code "1234" and an empty confirmation, only the confirmation
     * field gets an error.
     */
    fun validationChangePassword(): Boolean {

        if (!validateCode()) {
            return false
        }
        if (!validateConfirmNewPassword()) {
            return false
        }
        if (!validateNewPassword()) {
            return false
        }
        return validateConfirm_Password()

    }
}
