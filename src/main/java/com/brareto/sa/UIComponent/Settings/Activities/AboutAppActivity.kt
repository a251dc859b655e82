package com.brareto.sa.UIComponent.Settings.Activities

import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R

/**
 * Shows the about-app text from the server, in the privacy page's screen.
 */
class AboutAppActivity : PrivacyActivity() {
    override val pageTitle get() = R.string.about_app

    override suspend fun loadText() = generalRepositry.getAbout()?.about
}
