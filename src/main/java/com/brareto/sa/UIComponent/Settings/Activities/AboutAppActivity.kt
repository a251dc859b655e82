package com.brareto.sa.UIComponent.Settings.Activities

import android.text.method.ScrollingMovementMethod
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import kotlinx.android.synthetic.main.activity_about_app.*
import kotlinx.coroutines.launch

/**
 * Shows the about-app text from the server in tv_about_app.
 */
class AboutAppActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.about_app))
        tv_about_app.movementMethod = ScrollingMovementMethod()
        scope.launch {
            showProgressDialog()
            val response = generalRepositry.getAbout()
            hideProgressDialog()
            tv_about_app.text = response?.about
        }
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_app
    }

    override fun onClick(v: View?) {

    }
}
