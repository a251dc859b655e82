/*
 * Profile screen that reloads the user's profile on every resume and fills the avatar, name,
 * rating, balance, totals and counters from it, storing the result in preferancesHelper. Taps on
 * the views registered in initViews are routed through onClick, which opens settings-style
 * activities, a browser page, the coupon dialog or the logout flow. Logout asks for confirmation,
 * then sends the device id to the repository, turns off FCM, clears the login flag and restarts at
 * the splash activity.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.content.DialogInterface
import android.view.View
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Order.Components.AddCouponDialog
import com.brareto.sa.UIComponent.Settings.Activities.CommentsActivity
import com.brareto.sa.UIComponent.Settings.Activities.ComplaintsAndSuggestionsActivity
import com.brareto.sa.UIComponent.Settings.Activities.NotificationSettingActivity
import com.brareto.sa.UIComponent.Settings.Activities.SettingsActivity
import com.brareto.sa.UIComponent.Settings.Activities.WalletActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.startBaseActivity
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.UserData.UserData
import com.alremex.sa.FCM.FCMHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.android.synthetic.main.fragment_profile.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileFragment : BaseFragment() {
    override fun initViews(view: View) {
        // onClick matches taps against these same views, so a view added here needs its own branch
        // there to do anything.
        onSetActionToView(bt_join_us,bt_logout,bt_wallet,bt_telegram,bt_contact_us,copone,bt_setting,bt_notification,ll_client_comments)
    }

    override fun getLayoutId(): Int {
      return R.layout.fragment_profile
    }

     override  fun onClick(view: View) {
         // There is no else branch, so a view with no matching branch is ignored.
         when (view) {
             bt_setting ->   onStartActivity(context, SettingsActivity(),null)
             bt_notification ->   onStartActivity(context, NotificationSettingActivity(),null)
             bt_contact_us -> onStartActivity(requireContext(), ComplaintsAndSuggestionsActivity(),null)
             bt_logout -> onLogOut()
             ll_client_comments -> onStartActivity(context, CommentsActivity(),null)
             bt_wallet -> onStartActivity(context, WalletActivity(),null)

                bt_join_us -> Util.onOpenBrowser(requireContext(),
                    "https://cp.example/delegation"
                )
           // The telegram link is read from the stored user data, which onInitialData fills; the
           // button is only made visible there when that link is non-empty.
           bt_telegram ->   Util.onOpenBrowser(context!!, preferancesHelper.userData?.telegram
           )

             // Shown through childFragmentManager, so the dialog belongs to this fragment rather
             // than the activity.
             copone -> AddCouponDialog(null).show(childFragmentManager, Constant.PassingKeys.MODEL)
         }
     }

    fun onGetData() {
        // Runs on the main dispatcher so that onInitialData can update views directly once the
        // profile call returns.
        scope.launch(context = Dispatchers.Main) {
            val user = userRepositry.onGetProfileData()
            // A failed fetch keeps what is shown and stored.
            user?.let { onInitialData(it) }
        }
    }

    fun onInitialData(userModel: UserData?) {
        // Requires a non-null model whose isDelegate is set, because of the forced unwrap.
        view_deleviry_taxes?.setVisibility(userModel?.isDelegate!!)
        // Stored before the branch below, which reads isDelegate back from this stored copy.
        preferancesHelper.userData = userModel

        // Delegates have the join-us button hidden; every other value shows it.
        when (preferancesHelper.userData!!.isDelegate) {
            true -> bt_join_us.setVisibility(false)

                  else -> {    bt_join_us.setVisibility(true)

            }
        }

        civ_avatar?.loadImageFromUrl(
            userModel?.avatar
        )
        tv_user_name?.text = userModel?.name
        userModel?.rating?.toFloat()?.let {
            rating_bar?.rating = it
        }

        // This only ever shows the button; an empty link leaves its current visibility unchanged.
        if (!userModel?.telegram.isNullOrEmpty()){
            bt_telegram?.setVisibility(true)

        }

        // A balance of 12.5 is shown as "12.5", a tab, then the localized currency string.
        mValue?.text = "${userModel?.balance}\t${getString(R.string.sar)}"
        total_bills?.text = "${userModel?.total_bills}\t${getString(R.string.sar)}"
        total_taxes?.text = "${userModel?.total_delivery_fees}\t${getString(R.string.sar)}"

        // Concatenating with an empty string turns the count into text, so 7 is shown as "7".
        order_count?.text = "" + userModel?.num_orders
        mtotla_reviews?.text = "" + userModel?.num_comments
    }

    fun onLogOut() {
        // If the fragment has no context, the chain stops here and no dialog appears.
        context?.let { MaterialAlertDialogBuilder(it) }?.setTitle(R.string.app_name)
            ?.setIcon(R.drawable.logo)
            ?.setMessage(R.string.message_logout)
            ?.setCancelable(false)
            ?.setPositiveButton(R.string.yes,
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.dismiss()
                    // The logout request runs between showDialog and dismissDialog. FCM is turned
                    // off and the login flag is cleared only after that call returns.
                    scope.launch {
                        showDialog()
                        if (userRepositry  != null) {
                            val deviceId = userSettting.device_Id
                            userRepositry.onLogOut(deviceId)
                        }
                        dismissDialog()
                        FCMHandler.disableFCM()
                        userSettting.loginStatus = false
                        // The context is checked again because the fragment may have been detached
                        // while the request was running.
                        context?.let { startBaseActivity(it, ActivitySplash()) }
                    }
                })
            ?.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            ?.show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the profile shown is refreshed each time the screen comes back
        // into view.
        onGetData()
    }
}
