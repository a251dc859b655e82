/*
 * The user's wallet screen. initialize calls onGetData, which fetches the balance from the user
 * repository on the main dispatcher. A progress dialog shows for the length of the call, and the
 * result is written into tv_balance with the currency label.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import kotlinx.android.synthetic.main.activity_wallet.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The user's wallet: the balance the server holds for the account.
 */
class WalletActivity : ParentActivity() {

    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initialize() {
        onGetData()
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun onClick(v: View?) {
    }

    fun onGetData() {
        scope.launch(Dispatchers.Main) {
            showProgressDialog()
            val balance = userRepositry.onGetBalance()
            hideProgressDialog()
            // On a null result the progress dialog still closes. The balance text stays as the
            // layout sets it, and no error is shown here.
            if (balance != null)
                // A tab separates the amount from the currency label.
                tv_balance.text = "$balance\t${getString(R.string.sar)}"
        }
    }
}
