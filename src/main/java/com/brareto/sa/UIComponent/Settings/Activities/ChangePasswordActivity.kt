/*
 * Checks the old, new and confirmation password fields and, if all pass, sends the change through
 * userRepositry on a coroutine. initialize hands btn_changesave to onSetActionToView, and a click
 * on that button in onClick starts validationChangePassword. On success it shows a progress
 * dialog, calls onChangePassword with the old and new text, then hides the dialog. A non-null
 * result shows a toast and closes the screen.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.Utils.Extentions.getTextValue
import com.brareto.sa.Utils.Extentions.showSuccesToast
import com.brareto.sa.Utils.Utilities.Util
import kotlinx.android.synthetic.main.activity_change_ppassword.*
import kotlinx.coroutines.launch

class ChangePasswordActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean = true

    override fun initialize() {
        setToolbarTitle(getString(R.string.change_password))
        onSetActionToView(btn_changesave)
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_change_ppassword

    /**
     * Treats a field as blank after trimming every char <= ' ', so "   " is rejected. On failure
     * it sets an error on the field and moves focus there.
     */
    private fun validateOldPassword(): Boolean {
        if (et_oldpassword.getTextValue().trim { it <= ' ' }.isEmpty()) {
            et_oldpassword.error = getString(R.string.empty)
            Util.requestFocus(et_oldpassword, window)
            return false
        }
        return true
    }

    private fun validateNewPassword(): Boolean {
        if (et_newpassword.getTextValue().trim { it <= ' ' }.isEmpty()) {
            et_newpassword.error = getString(R.string.empty)
            Util.requestFocus(et_newpassword, window)
            return false
        }
        return true
    }
    /**
     * Same blank check and error handling, applied to the confirmation field.
     */
    private fun validateConfirmNewPassword(): Boolean {
        if (et_passwordconfirm.getTextValue().trim { it <= ' ' }.isEmpty()) {
            et_passwordconfirm.error = getString(R.string.empty)
            Util.requestFocus(et_passwordconfirm, window)
            return false
        }
        return true

    }
    /**
     * Compares the raw, untrimmed text, so "abc " and "abc" fail here even though both pass the
     * blank checks.
     */
    private fun validateConfirm_Password(): Boolean {
        if (et_passwordconfirm.getTextValue() != et_newpassword.getTextValue()) {
            et_passwordconfirm.error = getString(R.string.password_not_match)
            Util.requestFocus(et_passwordconfirm, window)
            return false
        }
        return true

    }

    /**
     * Stops at the first failing check, so only one field gets an error and focus at a time. The
     * match check runs last, so a blank confirmation reports "empty", not "mismatch".
     */
    private fun validationChangePassword(): Boolean {
        if (!validateOldPassword()) {
            return false
        }
        if (!validateNewPassword()) {
            return false
        }
        if (!validateConfirmNewPassword()) {
            return false
        }
        if (!validateConfirm_Password()) {
            return false
        }
        return true

    }

    override fun onClick(v: View?) {
        when (v) {
            btn_changesave -> {
                if (validationChangePassword()) {
                    scope.launch {
                        showProgressDialog()
                        // Sends the untrimmed text, which is the same text the checks examined.
                        var result = userRepositry.onChangePassword(
                            et_oldpassword.getTextValue(),
                            et_newpassword.getTextValue()
                        )
                        hideProgressDialog()
                        // On a null result the screen stays open and this code shows no message.
                        // The progress dialog is already hidden by then.
                        if (result != null)
                        {
                            showSuccesToast(R.string.password_chnged_succesfully)
                            finish()
                        }
                    }
                }
            }
        }
    }

}
