/*
 * Shows a pull-to-refresh list of FAQ entries fetched from generalRepositry. initialize attaches
 * an empty QuestionsAdapter to the recycler, then calls onGetData once, and again on every swipe
 * refresh. onGetData runs on the activity's scope, shows the progress view while waiting, and
 * passes a non-empty result to the adapter through updateAll. mModels keeps the last non-empty
 * response.
 */
package com.brareto.sa.UIComponent.Settings.Activities

import android.view.View
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Listners.OnItemClickListener
import com.brareto.sa.Network.Extentions.generalRepositry
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Settings.Controller.QuestionsAdapter
import com.brareto.sa.Utils.Extentions.runLayoutAnimation
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.Questions.Questions
import kotlinx.android.synthetic.main.activity_recycler.*
import kotlinx.coroutines.launch

class FaqsActivity:ParentActivity(),OnItemClickListener{
    lateinit var adapter: QuestionsAdapter
    var mModels: MutableList<Questions>?=null
    override fun shouldHideInput(): Boolean {
        return false
    }

    override fun initialize() {
        setToolbarTitle(getString(R.string.faqs))

        mModels=mutableListOf()
        // The adapter starts with its own empty list, separate from mModels, so nothing shows
        // until the first response arrives.
        adapter=QuestionsAdapter(this, mutableListOf())
        adapter.setOnItemClickListener(this)
        recycler.adapter=adapter
        recycler.runLayoutAnimation()
        onGetData()
        swiperefresh.setOnRefreshListener {
            onGetData()
        }
    }

    override fun hasToolbar(): Boolean {
        return true
    }
    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recycler
    }

    override fun onClick(view: View) {}

    fun onGetData() {
        scope.launch {
            mProgress.setVisibility(true)
            mState.setVisibility(false)
            val response = generalRepositry.onGetFaqs()
            mProgress?.visibility = View.GONE
            // Stopped whether or not data came back, so a swipe never leaves the spinner running.
            swiperefresh?.isRefreshing = false
            // A null or empty response shows mState and keeps the adapter's earlier items, so a
            // failed refresh does not clear a list already shown.
            if (response.isNullOrEmpty()) {
                mState.setVisibility(true)
            }
            else{
                mModels=response as MutableList<Questions>
                mModels?.let { adapter.updateAll(it) }
            }


        }
    }
    override fun onItemClick(view: View, position: Int) {

    }
}
