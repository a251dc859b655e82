/*
 * Shows a place's client reviews in a pull-to-refresh list and sends like or dislike taps on a
 * review to the repository. initialize reads the place from the launching intent, attaches an
 * empty StoreReviewAdapter with this activity as its listener, and then loads the reviews. The
 * swipe gesture repeats that load. onGetData and onGetPosition both run repository calls in scope
 * coroutines and share mAdapter, whose list is what the adapter's positions index into.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Activities

import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnLikeOrDisLike
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.StoreReviewAdapter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlaceCommentsActivity: ParentActivity(), OnLikeOrDisLike {



    var mAdapter: StoreReviewAdapter? = null
    var mPlace: PlaceGoogleModel? = null


    override fun initialize() {

        setToolbarTitle(getString(R.string.client_comments))

        // This must run before onGetData, which reads mPlace!!.id; if the extra is missing, mPlace
        // stays null and the load throws.
        mPlace = intent.getSerializableExtra(Constant.PassingKeys.MODEL) as PlaceGoogleModel?


        mAdapter = StoreReviewAdapter(this, mutableListOf())
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.adapter = mAdapter
        // Sends the adapter's like or dislike callbacks to onGetPosition below.
        mAdapter?.listner = this
        recycler.runLayoutAnimation()

        onGetData()

        // A pull-to-refresh runs the same load as the first one.
        swiperefresh.setOnRefreshListener { onGetData() }


    }

    override fun shouldHideInput(): Boolean = false

    override fun hasToolbar(): Boolean = true

    override fun isFullScreen(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_recycler

    override fun onClick(v: View?) {

    }

    fun onGetData() {

        mProgress.visibility = View.VISIBLE
        mState.visibility = View.GONE

        scope.launch {
            val data = homeRepositry.onGetStoreReviews(mPlace!!.id)
            swiperefresh.isRefreshing = false
            mProgress.setVisibility(false)

            // A null or empty result leaves the rows already shown in place, so a refresh that
            // returns nothing does not clear the list.
            if (!data.isNullOrEmpty()){
                mAdapter?.updateAll(data as MutableList<ReviewModel>)
            }



        }

    }

    override fun onGetPosition(position: Int, action: String) {
        scope.launch(Dispatchers.Main){

            // The position indexes the adapter's current data, so it must come from that same
            // list. The response is not used, and the reviews are not reloaded afterwards.
            homeRepositry.onLikeOrDisLikeStore(mAdapter?.data?.get(position)?.id, action)

        }

    }
}
