package com.brareto.sa.UIComponent.Settings.Activities

import android.text.method.ScrollingMovementMethod
import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import kotlinx.android.synthetic.main.activity_about_app.*
import kotlinx.coroutines.launch

/**
 * Reuses the about-app layout, so the privacy text goes into tv_about_app. The about and usage
 * terms pages are the same screen with their own title and text.
 */
open class PrivacyActivity:ParentActivity() {
    open val pageTitle get() = R.string.privacy

    open suspend fun loadText() = generalRepositry.getPrivacy()?.privacy

    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        setToolbarTitle(getString(pageTitle))
        // Lets long text scroll inside the TextView itself.
        tv_about_app.movementMethod = ScrollingMovementMethod()
        scope.launch {
            showProgressDialog()
            val text = loadText()
            hideProgressDialog()
            // A null response sets null text and leaves the view blank.
            tv_about_app.text = text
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
