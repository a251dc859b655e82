/*
 * Reads the title and URL extras in initialize, turns JavaScript on and loads the page. The
 * WebView handles all navigation itself, and onClick does nothing.
 */
package com.brareto.sa.UIComponent.Common.Activities

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebViewClient

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant

import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * A web page in a WebView: the caller passes the title under Constant.PassingKeys.MODEL and the
 * page URL under Constant.PassingKeys.SCANMODEL.
 */
class WebViewActivity : ParentActivity() {

    override fun shouldHideInput(): Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun initialize() {
        setToolbarTitle(intent.getStringExtra(Constant.PassingKeys.MODEL))
        web_view.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        web_view.webViewClient = WebViewClient()
        // A missing URL extra loads an empty string rather than null.
        web_view.loadUrl(intent.getStringExtra(Constant.PassingKeys.SCANMODEL) ?: "")
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun onClick(v: View?) {
    }
}
