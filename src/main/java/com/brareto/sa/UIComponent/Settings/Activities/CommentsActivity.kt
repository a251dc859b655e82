/*
 * Lists review entries from userRepositry.onGetReviews in a vertical RecyclerView. They load once
 * when the screen opens and again on each swipe-to-refresh. initialize creates the adapter with an
 * empty list and attaches it before the first onGetData call. onGetData shows mProgress, hides
 * mState, fetches on a coroutine, then clears the refresh indicator and the progress view.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.R
import com.brareto.sa.Network.Extentions.userRepositry
import com.brareto.sa.UIComponent.Settings.Controller.CommentsAdapter
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.ReviewModel.ReviewModel
import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.launch

class CommentsActivity : ParentActivity() {
    /**
     * Stays null until initialize runs. onGetData reaches it through ?., so an update made before
     * then is skipped.
     */
    var mAdapter: CommentsAdapter? = null
    override fun shouldHideInput(): Boolean = false

    override fun initialize() {
        setToolbarTitle(getString(R.string.client_comments))
        mAdapter = CommentsAdapter(this, mutableListOf())
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = mAdapter
        recycler.runLayoutAnimation()
        onGetData()
        swiperefresh.setOnRefreshListener {
            onGetData()
        }


    }

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_recycler

    override fun onClick(v: View?) {
    }

    /**
     * Runs on every swipe refresh as well as at startup.
     */
    fun onGetData() {
        mProgress.visibility = View.VISIBLE
        mState.visibility = View.GONE
        scope.launch {

            var result = userRepositry.onGetReviews()

            swiperefresh.isRefreshing = false
            mProgress.setVisibility(false)
            // Replaces the adapter contents only when the result is non-empty. A null or empty
            // response leaves the previous items shown and mState hidden.
            if (result != null && result.isNotEmpty()) {
                mAdapter?.updateAll(result as MutableList<ReviewModel>)
            }


        }
    }

}
