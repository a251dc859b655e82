/*
 * Pages the user's notifications from the user repository into a NotificationAdapter. onGetData
 * loads page one and replaces the list, both at start and on pull-to-refresh. The scroll listener
 * calls loadMoreItems once the last row is in view, and that call adds the next page. Both paths
 * share page_number, isLoading and isLastPage: isLoading blocks a second request while one runs,
 * isLastPage stops paging, and page_number is the page the next request asks for.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Controller.NotificationAdapter
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.NotificationModel.NotificationModel
import kotlinx.android.synthetic.main.fragment_more_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The notifications tab: the user's notifications, a page of PAGE_SIZE at a time; the next page
 * loads when the list is scrolled to its end, and a shorter page is the last one.
 */
class NotificationsFragment : BaseFragment() {

    companion object {
        const val PAGE_SIZE = 10
    }

    /**
     * The page the next request asks for; it only advances after a full page arrives.
     */
    var page_number = 1
    lateinit var mAdapter: NotificationAdapter
    var isLastPage = false
    var isLoading = false

    private val recyclerViewOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (!isLoading && !isLastPage) {
                    // Checks that the last row is on screen. For example, 4 visible rows starting
                    // at position 6 of 10 items gives 10 >= 10. The second check skips the -1
                    // returned when no row is laid out.
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                        && firstVisibleItemPosition >= 0
                    ) {
                        progress_more?.visibility = View.VISIBLE
                        // Set before the request starts, so further scroll events during the load
                        // start no other request.
                        isLoading = true
                        loadMoreItems()
                    }
                }
            }
        }

    override fun getLayoutId(): Int {
        return R.layout.fragment_more_recycler
    }

    override fun initViews(view: View) {
        mAdapter = NotificationAdapter(context, ArrayList())
        recycler?.adapter = mAdapter
        recycler?.addOnScrollListener(recyclerViewOnScrollListener)
        recycler?.runLayoutAnimation()

        onGetData()

        swiperefresh?.setOnRefreshListener {
            onGetData()
        }
    }

    override fun onClick(view: View) {
    }

    fun onGetData() {
        // a refresh starts again from the first page
        page_number = 1
        isLastPage = false
        // A refresh empties nothing until the response arrives. The old rows stay on screen while
        // page one loads.
        scope.launch(Dispatchers.Main) {
            mProgress?.setVisibility(true)
            mState?.setVisibility(false)
            isLoading = true
            val list = userRepositry.onGetNotification(page_number)
            swiperefresh?.isRefreshing = false
            mProgress?.setVisibility(false)
            isLoading = false
            // A null or empty first page clears the rows, shows the empty state and stops paging.
            if (list.isNullOrEmpty()) {
                isLastPage = true
                mAdapter.updateAll(ArrayList<NotificationModel>())
                mState?.setVisibility(true)
            } else {
                // With 10 items on page one, page_number becomes 2 for the next scroll load. With
                // 7 items, this is the last page and page_number stays 1.
                if (list.size < PAGE_SIZE) isLastPage = true
                else page_number++
                mAdapter.updateAll(ArrayList(list))
            }
        }
    }

    private fun loadMoreItems() {
        scope.launch(Dispatchers.Main) {
            // Requests the page_number left by the previous load. The scroll listener already
            // showed the progress footer and set isLoading.
            val list = userRepositry.onGetNotification(page_number)
            progress_more?.setVisibility(false)
            isLoading = false
            // A null or empty page ends paging and leaves the rows already shown unchanged.
            if (list.isNullOrEmpty()) {
                isLastPage = true
            } else {
                // Same rule as the first page: a short page is the last, and a full page moves on
                // to the next.
                if (list.size < PAGE_SIZE) isLastPage = true
                else page_number++
                mAdapter.InsertAll(ArrayList(list))
            }
        }
    }
}
