/*
 * Lists places in a scrolling list, lets the user search them, and acts on a tapped entry. Setup
 * builds an empty ShopsAllAdapter, attaches the search listener and runs an empty search right
 * away. Each search resets the paging state and then calls loadSearchResults inside nested
 * coroutines. A tapped entry either opens ActivitySpecialPlace or is returned to the calling
 * activity.
 */
package com.brareto.sa.UIComponent.ChatSystem.Activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.R
import com.brareto.sa.UIComponent.ChatSystem.Controller.ShopsAllAdapter
import com.brareto.sa.UIComponent.PlaceDetails.Activities.ActivitySpecialPlace
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.showErrorToast
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.launch

class AllShopsActivity : ParentActivity(), SearchView.OnQueryTextListener , OnItemClickListener {
    override fun onClick(v: View?) {
    }
    var models: MutableList<PlaceGoogleModel>? = null
    var isLoading = false
    var isLastPage = false
    var page_number = 0
    var page = ""

    override fun shouldHideInput() = true
    /**
     * The progress view starts hidden and the adapter starts with an empty list, so the screen
     * stays empty until results arrive.
     */
    override fun initialize() {
        mProgress.visibility = LinearLayout.GONE
        recycler.layoutManager = LinearLayoutManager(this)
        mAdapter = ShopsAllAdapter(this, ArrayList())
        mAdapter.setOnItemClickListener(this)
        recycler.adapter = mAdapter
        runLayoutAnimation(recycler)
        findViewById<SearchView>(R.id.search).setOnQueryTextListener(this)
        onGetSearchData("")
    }

    /**
     * The outer coroutine resets page and page_number before launching the load, so every new
     * query starts again from the first page.
     */
    private fun onGetSearchData(txt: String) {
        scope.launch {
            page = ""
            page_number = 0
            scope.launch {
                loadSearchResults((this@AllShopsActivity) ,txt )
            }
        }
    }

    lateinit var mAdapter: ShopsAllAdapter
    override fun hasToolbar() = false
    override fun isFullScreen() = false
    override fun getLayoutId() = R.layout.activity_search
    override fun onQueryTextSubmit(query: String): Boolean {
        // A blank submission only shows a toast and starts no search; returning false leaves the
        // SearchView's default handling in place.
        if (query == "") showErrorToast(R.string.cheack_place)
        else onGetSearchData(query)
        return false
    }

    /**
     * Typing alone triggers nothing, so a search only starts on submit.
     */
    override fun onQueryTextChange(query: String): Boolean {
        return false
    }

    override fun onItemClick(view: View, position: Int) {
        // The tapped position is used directly as an index into models, so that list must follow
        // the adapter's row order; a null or empty list makes taps do nothing.
        if (models!=null && models!!.size > 0){
            if (models?.get(position)!!.isContract()){
                val bundle = Bundle()
                bundle.putInt(Constant.PassingKeys.MODEL, models?.get(position)!!.id!!)
                onStartActivity(this,ActivitySpecialPlace(),bundle)
            }else{
                // For a place without a contract, the model goes back to the caller under
                // Constant.PassingKeys.MODEL with RESULT_OK, and this screen closes.
                var intent= Intent()
                intent.putExtra(Constant.PassingKeys.MODEL,models?.get(position)  )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
