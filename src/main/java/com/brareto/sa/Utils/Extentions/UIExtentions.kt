/*
 * Holds app-wide UI helpers: access to the application context and preferences, image picking
 * through Pix, and colour-marked HTML text in TextViews. It also launches activities from a passed
 * instance, using that instance's class as the intent target, and shows red or green Alerter
 * banners. Every banner attaches to the activity held in Cash.mBaseActivity, so that field must
 * hold the current activity before these helpers are called. getContext also backs getUserSettting
 * and the intent in startBaseActivity.
 */
package com.brareto.sa.Utils.Extentions

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.brareto.sa.App.AppController
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Common.Activities.ViewPhotoActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.local.Cash
import com.fxn.pix.Options
import com.fxn.pix.Pix
import com.tapadoo.alerter.Alerter

fun getContext(): Context?
{
    return AppController.getInstance()

}

/**
 * Creates a new PreferancesHelper on each call; the !! throws if AppController.getInstance() gives
 * null.
 */
fun getUserSettting(): PreferancesHelper
{
    return PreferancesHelper(getContext()!!)
}

fun onSelectImages(context:Context,requestCode:Int,count:Int) {

    val options = Options.init()
        .setRequestCode(requestCode)
        .setCount(count)
    // Any Context that is not a ParentActivity throws ClassCastException at this cast.
    Pix.start(context as ParentActivity, options)
}


fun TextView.onSetGreenTextMixed(first: String?, s: String?) {
    var mainTxt = ""
    // For first "Price" and s "10" this gives "<font color='darkgreen'>Price\t</font><font
    // color='red'>10</font>."; a null argument is appended as the text "null".
    mainTxt += "<font color='darkgreen'>".plus(first).plus("\t").plus("</font>").plus("<font color='red'>") + s + "</font>."
    // Both branches parse the markup, and SPANNABLE keeps the resulting colour spans on the
    // TextView.
    setText(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(mainTxt, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(mainTxt)
    }, TextView.BufferType.SPANNABLE)    }

/**
 * Has the same layout as onSetGreenTextMixed, but the second part is gray; first "Total" and s "5"
 * give "<font color='darkgreen'>Total\t</font><font color='gray'>5</font>.".
 */
fun TextView.onSetTextMixed(first: String?, s: String?) {
    var mainTxt = ""
    mainTxt += first + "\t"
    var str = "<font color='darkgreen'>".plus(mainTxt).plus("</font>").plus("<font color='gray'>")
    str += s
    mainTxt = str
    mainTxt +="</font>" +"."
    setText(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(mainTxt, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(mainTxt)
    }, TextView.BufferType.SPANNABLE)
}

fun onStartActivity(context: Context?, distenation: ParentActivity, data: Bundle?) {
    // Only the runtime class of distenation is used, so callers build an activity instance just to
    // name the target.
    val intent = Intent(context, distenation::class.java)
    if (data != null)
        intent.putExtras(data)
    context?.startActivity(intent)
}

/**
 * context must be an Activity; the result returns to it tagged with code.
 */
fun onStartActivityResult(context: Context?, distenation: ParentActivity, data: Bundle?, code: Int) {
    val intent = Intent(context, distenation::class.java)
    if (data != null)
        intent.putExtras(data)
    (context as Activity).startActivityForResult(intent, code)
}


fun onStartPhotoViewActivity(context: Context?, photoUrl: String?) {
    val bundle = Bundle()
    // The URL travels under the MODEL passing key.
    bundle.putString(Constant.PassingKeys.MODEL, photoUrl)
    onStartActivity(context, ViewPhotoActivity(),bundle)
}

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun showErrorToast(stringId: Int) {
    // The Int overloads do nothing when no activity is registered, while the String overloads pass
    // Cash.mBaseActivity to Alerter unchecked.
    if (Cash.mBaseActivity != null) {
        var errorMSg: String? = Cash.mBaseActivity!!.getString(stringId)
        if (errorMSg != null)
            Alerter.create(Cash.mBaseActivity).setTitle(errorMSg)
                .setBackgroundColorRes(R.color.red)
                .setIcon(R.drawable.ic_error)
                .setDuration(5000)
                .setContentGravity(Gravity.CENTER)
                .show()
    }
}

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun showErrorToast(message: String) {
    // The duration is in milliseconds, so the banner stays for five seconds.
    Alerter.create(Cash.mBaseActivity)
        .setTitle(message)
        .setBackgroundColorRes(R.color.red)
        .setIcon(R.drawable.ic_error)
        .setDuration(5000)
        .setContentGravity(Gravity.CENTER)
        .show()
}


@TargetApi(Build.VERSION_CODES.KITKAT)
fun showSuccesToast(stringId: Int) {
    if (Cash.mBaseActivity != null) {
        var errorMSg: String? = Cash.mBaseActivity!!.getString(stringId)
        if (errorMSg != null)
            Alerter.create(Cash.mBaseActivity)
                .setTitle(errorMSg)
                .setBackgroundColorRes(R.color.green)
                .setIcon(R.drawable.ic_success)
                .setContentGravity(Gravity.CENTER)
                .setDuration(5000)
                .show()
    }
}

@RequiresApi(Build.VERSION_CODES.KITKAT)
fun showSuccesToast(message: String?) {
    // A null message shows nothing.
    if (message != null)
        Alerter.create(Cash.mBaseActivity)
            .setTitle(message)
            .setBackgroundColorRes(R.color.green)
            .setIcon(R.drawable.ic_success)
            .setContentGravity(Gravity.CENTER)
            .setDuration(5000)
            .show()
}

fun startBaseActivity(context: Context, distenation: ParentActivity) {
    val intent = Intent(getContext(), distenation::class.java)
    // NEW_TASK with CLEAR_TASK clears the existing task, so the target starts as the only activity
    // of a new task.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    (context).startActivity(intent)
}
