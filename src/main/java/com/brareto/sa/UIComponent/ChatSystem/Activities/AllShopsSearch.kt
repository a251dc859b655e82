package com.brareto.sa.UIComponent.ChatSystem.Activities

import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.setVisibility

/**
 * Loads the page of shops named like txt around the user's saved location into the shops list,
 * keeping the token of the next page. An empty result shows the empty state.
 */
suspend fun loadSearchResults(activity: AllShopsActivity, txt: String) {
    activity.findViewById<LinearLayout>(R.id.mProgress)?.setVisibility(true)
    activity.findViewById<LinearLayout>(R.id.mState)?.setVisibility(false)
    activity.isLoading = true
    val response = homeRepositry.onGetAllPlaces(
        txt, activity.preferancesHelper.lat, activity.preferancesHelper.lang, activity.page
    )
    activity.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)?.isRefreshing = false
    activity.findViewById<LinearLayout>(R.id.mProgress)?.visibility = View.GONE
    activity.isLoading = false
    if (response != null) {
        activity.models = response.places.toMutableList()
        if (response.nextPageToken == "") {
            activity.isLastPage = true
        } else {
            activity.page = response.nextPageToken
            activity.page_number += 1
        }
        activity.findViewById<LinearLayout>(R.id.mState)?.setVisibility(activity.models!!.isEmpty())
        activity.mAdapter.updateAll(activity.models!!)
    } else {
        activity.isLastPage = true
        activity.findViewById<LinearLayout>(R.id.mState)?.setVisibility(true)
    }
}
