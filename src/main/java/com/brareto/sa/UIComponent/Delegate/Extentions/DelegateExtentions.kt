package com.brareto.sa.UIComponent.Delegate.Extentions

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Delegate.Activites.WaitingOrderClientInfoActivity

/**
 * Tells the delegate his offer was sent; closing it leaves the offer screen and the order's
 * client info behind it.
 */
fun onStartSaccesDialog(activity: Activity) {
    AlertDialog.Builder(activity)
        .setTitle(R.string.thank_you)
        .setMessage(R.string.offer_sent)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            WaitingOrderClientInfoActivity.activity?.finish()
            activity.finish()
        }
        .show()
}
