/*
 * Shows a paged list of places in a RecyclerView, fetched from homeRepositry by type and the
 * stored latitude and longitude. onGetData resets the paging fields and replaces the list, both on
 * first load and on swipe refresh. When the scroll listener sees the end of the list,
 * loadMoreItems fetches the next page and appends it. The fields page, page_number, isLoading and
 * isLastPage carry state between these paths and decide whether the listener starts another
 * request. Tapping an item opens one of two place screens.
 */
package com.brareto.sa.UIComponent.Home.Fragments

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.R
import com.brareto.sa.Base.BaseFragment
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.HomeData.Place
import kotlinx.android.synthetic.main.fragment_more_recycler.*
import kotlinx.coroutines.launch

class PlacesFragment : BaseFragment(), OnItemClickListener {
    /**
     * Next-page token taken from the last response; onGetData clears it so the first request goes
     * out without one.
     */
    var page: String = ""
    /**
     * Page counter sent with each request; it starts at 1.
     */
    var page_number = 1
    /**
     * Holds the loaded places that onItemClick indexes by adapter position, so it must stay in
     * step with the adapter's items.
     */
    var models: MutableList<Place>? = null
    lateinit var mAdapter: PlaceAdapter
    var type: String? = null
    var isLastPage = false
    /**
     * Set before a fetch starts, so that repeated onScrolled calls during one request do not
     * launch another.
     */
    var isLoading = false
    private fun loadMoreItems() {
        scope.launch {
            val mData =
                homeRepositry.onGetHomeData(
                    type,
                    preferancesHelper.lat,
                    preferancesHelper.lang,
                    page,
                    page_number
                )
            // Hides the footer progress that the scroll listener showed before calling this.
            progress_more.setVisibility(false)
            isLoading =
                false
            if (mData?.onGetAllPlaces() != null) {
                val new = mData.onGetAllPlaces() as MutableList<Place>
                page = mData.nextPageToken
                // The counter advances only after a full page, so a 7-item reply leaves
                // page_number unchanged.
                if (new.size >= 10) {
                    page_number++
                }
                // An empty token means there is no further page
                if (page.isEmpty()) {
                    isLastPage =
                        true
                }

                // Appended to models as well as the adapter, so that tap positions still map to
                // the right place.
                models?.addAll(new)

                mAdapter.InsertAll(new)
            } else {
                // A missing result ends scroll paging and shows the state view.
                isLastPage =
                    true
                mState.setVisibility(true)
            }
        }
    }

    private val recyclerViewOnScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount =
                    recycler?.layoutManager?.childCount
                val totalItemCount =
                    recycler?.layoutManager?.itemCount
                val firstVisibleItemPosition: Int =
                    (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                if (!isLoading && !isLastPage) {
                    // With 5 children visible, the first at position 15 and 20 items in total, 5 +
                    // 15 >= 20 loads the next page; the >= 0 check rules out -1, which is returned
                    // when nothing is laid out.
                    if (visibleItemCount!! + firstVisibleItemPosition >= totalItemCount!!
                        && firstVisibleItemPosition >= 0
                    ) {
                        progress_more!!.visibility = View.VISIBLE
                        isLoading = true
                        loadMoreItems()
                    }
                }
            }
        }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun initViews(view: View) {

        type = arguments!!.getString(Constant.PassingKeys.MODEL)

        models = ArrayList()
        mAdapter = PlaceAdapter(context!!, ArrayList())
        mAdapter.setLayoutId(R.layout.recycler_specific_shop_item)
        // Scroll paging is only attached when type is not ALL, so that list shows just the first
        // request.
        if (type != Constant.GooglePlaces.ALL) {
            recycler?.addOnScrollListener(recyclerViewOnScrollListener)
        }
        mAdapter.setOnItemClickListener(this)
        recycler?.adapter = mAdapter

        recycler.runLayoutAnimation()

        onGetData()

        // A pull to refresh reruns the first-page load, which resets all paging fields.
        swiperefresh?.setOnRefreshListener {
            onGetData()

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_more_recycler
    }

    override fun onClick(view: View) {
    }

    fun onGetData() {
        page = ""
        page_number = 1
        isLastPage = false
        scope.launch {
            mProgress?.setVisibility(true)
            mState?.setVisibility(false)

            // While the first page loads, this flag keeps the scroll listener from starting a
            // second request.
            isLoading =
                true

            val mData =
                homeRepositry.onGetHomeData(
                    type,
                    preferancesHelper.lat,
                    preferancesHelper.lang,
                    page,
                    page_number
                )

            swiperefresh?.isRefreshing = false
            mProgress?.visibility = View.GONE
            isLoading = false
            if (mData?.onGetAllPlaces() != null) {
                models = mData.onGetAllPlaces() as MutableList<Place>?
                if (models!!.size < 10) {
                    isLastPage =
                        true
                    if (models!!.isEmpty()) {
                        mState?.setVisibility(true)
                    }
                } else {
                    page = mData.nextPageToken
                    page_number++
                }
                mAdapter.updateAll(models!!)
            } else {
                isLastPage =
                    true
                mState.setVisibility(true)
            }
        }

    }


    override fun onItemClick(view: View, position: Int) {
        // Guards against taps before any data has loaded.
        if (models != null && models!!.size > 0) {
            val bundle = Bundle()
            // Special stores are passed only by id, while other places are passed whole as a
            // Serializable.
            if (models?.get(position)!!.isSpecialStore) bundle.putInt(Constant.PassingKeys.MODEL, models!![position].id)
            else bundle.putSerializable(Constant.PassingKeys.MODEL, models?.get(position))
            onStartActivity(
                context, if (models?.get(position)!!.isSpecialStore) ActivitySpecialPlace() else ActivityPlace(),
                bundle
            )
        }
    }
}
