/*
 * Runs a place search when the user submits a query and lists the results, and opens a detail
 * screen when a result is tapped. initialize wires the list adapter and the SearchView listener.
 * onQueryTextSubmit rejects an empty query and otherwise calls onGetSearchData, which resets
 * paging, shows progress, fetches through homeRepositry, and then fills both models and the
 * adapter. onItemClick reads from models, so it only opens a screen after a search has returned
 * places.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.HomeData.Place
import com.brareto.sa.data.Model.HomeData.StoresModel
import kotlinx.coroutines.launch

class SearchActivity : ParentActivity(), SearchView.OnQueryTextListener, OnItemClickListener {


    lateinit var mAdapter: PlaceAdapter
    /**
     * Holds the last successful search result; onItemClick indexes it with the adapter position,
     * and updateAll receives this same list, which keeps the two aligned.
     */
    var models: MutableList<Place>? = null
    /**
     * Paging state: each new search resets it, and a full page of results advances it.
     */
    var page_number = 0
    var page = ""
    var isLoading = false
    var isLastPage = false

    override fun shouldHideInput(): Boolean {

        return false
    }

    override fun onClick(view: View?) {
    }

    override fun initialize() {
        // No request is running at startup, so the progress view and the refresh spinner both
        // start hidden.
        val mProgress: LinearLayout = findViewById(R.id.mProgress)
        mProgress.visibility = View.GONE

        val recycler: RecyclerView = findViewById(R.id.recycler)
        recycler.setLayoutManager(LinearLayoutManager(this))
        mAdapter = PlaceAdapter(this, ArrayList())
        mAdapter.setOnItemClickListener(this)
        mAdapter.setLayoutId(R.layout.recycler_specific_shop_item)
        recycler.setAdapter(mAdapter)
        runLayoutAnimation(recycler)
        val search: SearchView = findViewById(R.id.search)
        search.setOnQueryTextListener(this)
        val swipeRefresh: SwipeRefreshLayout = findViewById(R.id.swiperefresh)
        swipeRefresh.setRefreshing(false)
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int =
        R.layout.activity_search

    private fun onGetSearchData(txt: String) {
        scope.launch {
            // Resetting page and page_number first makes every submitted query start from the
            // first page.
            page = ""
            page_number = 0
            scope.launch {
                val mProgress: LinearLayout = findViewById(R.id.mProgress)
                mProgress.setVisibility(true)

                val mState: LinearLayout = findViewById(R.id.mState)
                mState.setVisibility(false)
                isLoading = true
                // Sends the intent's MODEL extra, the query, the stored coordinates and the
                // current paging values.
                val response: StoresModel? = homeRepositry.onGetSearch(
                    intent.getStringExtra(Constant.PassingKeys.MODEL), txt, preferancesHelper
                        .lat, preferancesHelper.lang,page,page_number
                )
                val swipeRefresh: SwipeRefreshLayout? = findViewById(R.id.swiperefresh)
                swipeRefresh?.isRefreshing = false
                findViewById<LinearLayout>(R.id.mProgress)?.visibility = View.GONE
                isLoading = false
                if (response?.onGetAllPlaces() != null) {
                    models = response?.onGetAllPlaces() as MutableList<Place>?
                    if (models!!.size < 10) {
                        isLastPage = true
                        // An empty list also shows the mState view, the same as a missing
                        // response.
                        if (models!!.isEmpty()) {
                            findViewById<LinearLayout>(R.id.mState)?.setVisibility(true)
                        }
                    } else {
                        page = response.getNextPageToken()
                        page_number += 1
                    }

                    mAdapter.updateAll(models!!)
                }
                else {
                    // A null response or a null place list leaves the adapter unchanged, so
                    // earlier results stay on screen under mState.
                    isLastPage = true
                    mState.setVisibility(true)
                }


            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        if (models != null) {
            if (models!!.size > 0) {
                val bundle = Bundle()
                // Special stores pass only their Int id to ActivitySpecialPlace, while other
                // places pass the whole Place as a Serializable.
                if (models?.get(position)!!.isSpecialStore()) {
                    bundle.putInt(Constant.PassingKeys.MODEL, models?.get(position)?.id!!)
                    onStartActivity(this, ActivitySpecialPlace(), bundle)
                } else {
                    bundle.putSerializable(Constant.PassingKeys.MODEL, models?.get(position))
                    onStartActivity(this, ActivityPlace(), bundle)
                }
            }
        }

    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // An empty query shows a toast and sends no request. Returning false leaves the
        // SearchView's default handling in place.
        if (query == "") {
            showErrorToast(R.string.cheack_place)
        } else {
            onGetSearchData(query)

        }
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        return false
    }


}
