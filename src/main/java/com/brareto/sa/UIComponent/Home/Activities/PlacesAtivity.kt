/*
 * Shows a two-column grid of places for the category passed in the intent, fetched from
 * homeRepositry with the location values from preferancesHelper. onGetData resets paging and
 * replaces the list, and loadMoreItems appends the next page when the scroll listener reaches the
 * end. Both run in scope and share page, page_number, isLoading and isLastPage. Tapping an item
 * opens a special-place screen by id or a regular place screen with the serialized place, and
 * swipe-to-refresh reloads from the first page.
 */
package com.brareto.sa.UIComponent.Home.Activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brareto.sa.R
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.homeRepositry
import com.brareto.sa.UIComponent.Home.Controller.PlaceAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivityPlace
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.CategoryModel.CategoryModel
import com.brareto.sa.data.Model.HomeData.Place
import kotlinx.android.synthetic.main.activity_places.*
import kotlinx.coroutines.launch

class PlacesAtivity : ParentActivity(), OnItemClickListener {
    lateinit var mAdapter: PlaceAdapter
    var mCategoryModel: CategoryModel? = null
    /**
     * Backs the positions given to onItemClick. onGetData replaces it with the fetched list and
     * loadMoreItems appends to it, so it must stay in the same order as the adapter.
     */
    var models:MutableList<Place>?=null
    /**
     * Request counter sent with page; it starts at 1 and rises only after a full page of at least
     * 10 places.
     */
    var  page_number:Int=1
    /**
     * Next-page token from the previous response, empty for the first request.
     */
    var page = ""
    var isLastPage = false
    /**
     * Set before a request starts so later onScrolled calls skip loading while one is in flight.
     */
    var isLoading = false
    private fun loadMoreItems() {
        scope.launch {

            val response = homeRepositry.onGetHomeData(
                mCategoryModel?.slug,preferancesHelper.lat,preferancesHelper.lang,
                page,page_number)
            progress_more.setVisibility(false)
            isLoading = false
            val places = response?.onGetAllPlaces()
            if (response != null && places != null) {
              models?.addAll(places)
                page = response.nextPageToken
                // a full page means more may follow
                if (places.size >= 10)
                    page_number += 1
                // An empty token ends paging even after a full page. For example, 10 places with
                // an empty token still advance page_number but set isLastPage, so no further
                // request is made.
                if (page.length == 0) {
                    isLastPage = true
                }
                // Appends to the adapter, matching the addAll on models so positions line up.
                mAdapter.InsertAll(places)

            } else {
                // A failed or empty response stops paging and shows the state view.
                isLastPage = true
                 mState.setVisibility(true)
             }
        }

    }//load more items
    private val recyclerViewOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val visibleItemCount: Int? = recycler?.getLayoutManager()?.getChildCount()
            val totalItemCount: Int? = recycler?.getLayoutManager()?.getItemCount()
            // The cast holds for the GridLayoutManager set in initialize, since it extends
            // LinearLayoutManager.
            val layoutManager: RecyclerView.LayoutManager = recycler.getLayoutManager() as LinearLayoutManager
            val firstVisibleItemPosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (!isLoading && !isLastPage) {
                // Fires when the last visible item reaches the item count. For example, 6 visible
                // from position 14 of 20 gives 20 >= 20. The >= 0 check skips NO_POSITION (-1) on
                // an empty list.
                if (visibleItemCount!! + firstVisibleItemPosition >= totalItemCount!! && firstVisibleItemPosition >= 0) {
                    progress_more!!.visibility = View.VISIBLE
                    isLoading = true
                    loadMoreItems()
                }
            }
        }
    }

    override fun shouldHideInput(): Boolean {
        return true
    }

    override fun initialize() {


          // The cast throws if the extra is missing or is not a CategoryModel, so callers must
          // pass one under this key.
          val mModel=intent.getSerializableExtra(Constant.PassingKeys.MODEL)
        mCategoryModel = mModel as CategoryModel
        setToolbarTitle("" + mCategoryModel!!.name)
        models= ArrayList<Place>()
        recycler.setLayoutManager(GridLayoutManager(this, 2))
        mAdapter = PlaceAdapter(this, ArrayList<Place>())
        mAdapter.setLayoutId(R.layout.recycler_specific_shop_gride)
        // Paging is attached only for slugs other than ALL, so the ALL category shows just its
        // first page.
        if (mCategoryModel!!.slug !=Constant.GooglePlaces.ALL)
            recycler?.addOnScrollListener(recyclerViewOnScrollListener)
        mAdapter.setOnItemClickListener(this)
        recycler?.setAdapter(mAdapter)
        recycler!!.runLayoutAnimation()

        onGetData()
        swiperefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onGetData()
            }
        })

        et_search.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(Constant.PassingKeys.MODEL, mCategoryModel?.slug)
            onStartActivity(SearchActivity(),bundle)

        }

    }
    override fun hasToolbar(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_places
    }

     fun onGetData() {
        // Resets paging so a refresh always asks for the first page again.
        page_number=1
        page=""
        isLastPage=false
        scope.launch {
            mProgress?.setVisibility(true)
            mState?.setVisibility(false)
            isLoading = true
            val response = homeRepositry.onGetHomeData(
                mCategoryModel?.slug,preferancesHelper.lat,preferancesHelper.lang,
                page,page_number)
            swiperefresh?.isRefreshing = false
            mProgress?.visibility = View.GONE
            isLoading = false
            val places = response?.onGetAllPlaces()
            if (response != null && places != null) {
                // models becomes the fetched list itself.
                models=(places as MutableList<Place>)
                // A short page ends paging and its token is ignored. For example, 7 places set
                // isLastPage, and 0 places also show the empty state view.
                if (places.size < 10) {
                    isLastPage = true
                    if(places.size==0)
                        mState?.setVisibility(true)
                } else {
                   // The token and counter advance only after a full page, which the scroll
                   // listener then continues from.
                   page = response.nextPageToken
                    page_number+=1
                }
                // Replaces the adapter contents, unlike the InsertAll used when loading more.
                mAdapter.updateAll(places)

            } else {
                isLastPage = true
                mState.setVisibility(true)
            }
        }

    }

    override fun onClick(view: View) {

    }


    override fun onItemClick(view: View, position: Int) {


        // Taps are ignored until at least one place is loaded.
        if(models!=null)
        if((models?.size!!)>0)

        {
            val bundle = Bundle()

            val element = models!![position]

            // Special stores pass only their id as an Int, while other places pass the whole Place
            // as a Serializable.
            if (element.isSpecialStore){
                bundle.putInt(Constant.PassingKeys.MODEL, models?.get(position)?.id!!)
                onStartActivity(ActivitySpecialPlace(),bundle)

            }
            else{
                bundle.putSerializable(Constant.PassingKeys.MODEL, models?.get(position))
                onStartActivity(ActivityPlace(),bundle)

            }

    }}}
