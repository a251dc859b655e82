package com.brareto.sa.UIComponent.Home.Activities

import android.os.Handler
import android.os.Looper
import android.view.View

import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * While the home screen is visible, asks every REPEAT_INTERVAL ms how many notifications the
 * logged-in user has unread and shows the count as a badge on the notifications tab.
 */
class HomePresenter(val activity: HomeActivity, val rootView: View) {

    companion object {
        const val REPEAT_INTERVAL = 30_000L
    }

    private val mHandler = Handler(Looper.getMainLooper())

    private val mStatusChecker: Runnable = object : Runnable {
        override fun run() {
            onGetNotificationCount()
            mHandler.postDelayed(this, REPEAT_INTERVAL)
        }
    }

    fun onStartRepeating() {
        // guests have no notifications
        if (!activity.preferancesHelper.loginStatus) return
        mHandler.removeCallbacks(mStatusChecker)
        mStatusChecker.run()
    }

    fun stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker)
    }

    private fun onGetNotificationCount() {
        activity.scope.launch(Dispatchers.Main) {
            val model = userRepositry.onNotificationCount() ?: return@launch
            val navigation = rootView.findViewById<BottomNavigationView>(R.id.bottom_navigation) ?: return@launch
            if (model.num_notifications > 0) {
                navigation.getOrCreateBadge(R.id.l_item_notification).number = model.num_notifications
            } else {
                navigation.removeBadge(R.id.l_item_notification)
            }
        }
    }
}
