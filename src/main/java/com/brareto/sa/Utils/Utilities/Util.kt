package com.brareto.sa.Utils.Utilities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.brareto.sa.Utils.Extentions.getContext
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

object Util {

    /** Logging (and the HTTP body log) is on in debuggable builds only. */
    fun isALog(): Boolean =
        (getContext()?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun onPrintLog(any: Any?) {
        if (isALog()) Log.d("Result>>>>", "$any")
    }

    /** The object as a JSON object (through Gson), as the socket events carry it; null if it can't be. */
    fun onConvertObjToJson(any: Any?): JSONObject? {
        return try {
            JSONObject(Gson().toJson(any))
        } catch (e: JSONException) {
            null
        }
    }

    /** Focuses the field and opens the keyboard on it. */
    fun requestFocus(view: View, window: Window) {
        if (view.requestFocus()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /** Offers the text to any app that shares plain text. */
    fun ShareText(context: Context, text: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, null))
    }

    /** Opens this app's page in the store app, or on the store's web site when there is none. */
    fun RateApp(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")))
        }
    }

    /** Opens the link in the browser; a missing link opens nothing. */
    fun onOpenBrowser(context: Context?, url: String?) {
        if (url.isNullOrBlank()) return
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
