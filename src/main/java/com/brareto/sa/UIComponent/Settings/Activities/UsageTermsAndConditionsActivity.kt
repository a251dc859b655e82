package com.brareto.sa.UIComponent.Settings.Activities

import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R

/**
 * Shows the usage terms from the server, in the privacy page's screen.
 */
class UsageTermsAndConditionsActivity : PrivacyActivity() {
    override val pageTitle get() = R.string.usage_terms

    override suspend fun loadText() = generalRepositry.getTerms()?.terms
}
