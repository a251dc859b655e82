package com.brareto.sa.UIComponent.PlaceDetails.Components

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Base.BaseDialog
import com.brareto.sa.R
import com.brareto.sa.UIComponent.PlaceDetails.Adapter.TimeDayAdapter

class TimesDialog(var days: List<String>?) : BaseDialog() {
    var adapter: TimeDayAdapter? = null
    init {
        isCancelable = true
    }
    override fun getLayoutId(): Int =
        R.layout.dialog_days

    override fun onClick(v: View?) {

    }

    override fun initViews(view: View) {
        // days must be non-null, since the cast to MutableList throws on null, and activity must
        // be attached when the views are set up.
        adapter = TimeDayAdapter(activity!!,days as MutableList<String>)
        // The list is looked up in the fragment's own view, not in the passed one
        this.view!!.findViewById<RecyclerView>(R.id.recycler).adapter = adapter



    }



}
