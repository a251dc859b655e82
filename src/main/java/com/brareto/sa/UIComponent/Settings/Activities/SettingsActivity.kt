/*
 * Settings screen that lists account and app options as rows and reacts when one is tapped.
 * initialize passes every row to onSetActionToView and shows or hides the join-delegate row based
 * on the stored user data. onClick matches the tapped view against the same row ids. It then
 * either opens a settings screen through the single onStartActivity call at its end, or runs an
 * inline action (browser, payment web view, share, rate) and returns early. Stored user data must
 * exist before the screen initializes, because it is read with a non-null assertion.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Common.Activities.WebViewActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Utilities.Util

import kotlinx.coroutines.launch

class SettingsActivity : ParentActivity() {
    override fun shouldHideInput(): Boolean = false

    override fun initialize() {
        setToolbarTitle(getString(R.string.settings))
        onSetActionToView(
            findViewById<TextView>(R.id.tv_about_app),
            findViewById<TextView>(R.id.tv_list_of_faqs),
            findViewById<TextView>(R.id.tv_wallet),
            findViewById<TextView>(R.id.tv_charge),
            findViewById<TextView>(R.id.tv_contact_us_setting),
            findViewById<TextView>(R.id.tv_edit_profile),
            findViewById<TextView>(R.id.tv_language_setting),
            findViewById<TextView>(R.id.tv_list_of_complains),
            findViewById<TextView>(R.id.tv_share_app),
            findViewById<TextView>(R.id.tv_privacy),
            findViewById<TextView>(R.id.tv_rate_setting),
            findViewById<TextView>(R.id.tv_usage_terms),
            findViewById<TextView>(R.id.tv_join_delegate)
        )
        // The !! throws a NullPointerException when no user data is stored, rather than skipping
        // the delegate check.
        val data=preferancesHelper.userData!!
        // Users who are already delegates don't get the join option
        if (data.isDelegate){
            findViewById<TextView>(R.id.tv_join_delegate).setVisibility(false)
        }else{
            findViewById<TextView>(R.id.tv_join_delegate).setVisibility(true)
        }
    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_settings
    override fun onClick(v: View?) {
        // findViewById returns the same view instance on every lookup, so the equality match finds
        // the tapped row; a null or unlisted view reaches else and nothing opens.
        var act = when (v) {
            findViewById<TextView>(R.id.tv_about_app) -> AboutAppActivity()
            findViewById<TextView>(R.id.tv_join_delegate) ->{
                Util.onOpenBrowser(this,"https://cp.app.example/delegation")
                // Early return: the rows that do their own work must not fall through to
                // onStartActivity below.
                return
            }
            findViewById<TextView>(R.id.tv_charge) ->{
                // The charge row's own visible label is passed to the web view alongside the
                // payment address.
                val bundle = Bundle()
                bundle.putString(
                    Constant.PassingKeys.MODEL,
                    findViewById<TextView>(R.id.tv_charge).text.toString()
                )
                // The payment page URL ends with the current user's id; the sa.endpoint setting points it at another server.
                bundle.putString(Constant.PassingKeys.SCANMODEL,(System.getProperty("sa.endpoint")?.plus("payment/") ?: "https://cp.app.example/payment/")+preferancesHelper.userData?.id)
                onStartActivity(this, WebViewActivity(), bundle)
                return
            }
            findViewById<TextView>(R.id.tv_contact_us_setting) -> ComplaintsAndSuggestionsActivity()

            findViewById<TextView>(R.id.tv_list_of_faqs) -> FaqsActivity()

            findViewById<TextView>(R.id.tv_edit_profile) -> EditProfileActivity()

            findViewById<TextView>(R.id.tv_language_setting) -> LanguageSettingActivity()

            findViewById<TextView>(R.id.tv_list_of_complains) -> TicketsActivtiy()

            findViewById<TextView>(R.id.tv_privacy) -> PrivacyActivity()

            findViewById<TextView>(R.id.tv_share_app) -> {
                // The share title is fetched off the click path, with a progress dialog covering
                // the request; on a null response the dialog is hidden and nothing is shared.
                scope.launch {
                    showProgressDialog()
                    val response = generalRepositry.onGetShareTitle()
                    hideProgressDialog()
                    if (response != null) {
                        Util.ShareText(
                            this@SettingsActivity,
                            response.share_title
                        )
                    }
                }
                // Returning right after launch keeps onStartActivity from running while the
                // coroutine is still fetching.
                return
            }

            findViewById<TextView>(R.id.tv_rate_setting) -> {
                Util.RateApp(this)
                return
            }
            findViewById<TextView>(R.id.tv_usage_terms) -> UsageTermsAndConditionsActivity()

            findViewById<TextView>(R.id.tv_wallet) -> WalletActivity()

            else -> return
        }
        // Reached only by rows that map to a screen, which are opened with no extras.
        onStartActivity(this, act, null)
    }
}
