package com.brareto.sa.UIComponent.Common.Activities

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebViewClient

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant

import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Online (Sadad) payment of an order: the payment page of the backend the app talks to
 * (<api base>sadad/<order id>) in a WebView. The caller passes the order id under
 * Constant.PassingKeys.MODEL (a full page URL there is loaded as it is).
 */
class WebViewSadadActivity : ParentActivity() {

    override fun shouldHideInput(): Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun initialize() {
        setToolbarTitle(getString(R.string.pay_type))
        val model = intent.getStringExtra(Constant.PassingKeys.MODEL) ?: ""
        web_view.settings.javaScriptEnabled = true
        // links of the payment page open here, not in a browser
        web_view.webViewClient = WebViewClient()
        web_view.loadUrl(if (model.startsWith("http")) model else "${ApiClient.client.baseUrl()}sadad/$model")
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun onClick(v: View?) {
    }
}
