// Stands in for com.github.smarteist:autoimageslider (not served): the adapter of SliderView.
// Each page is a ViewHolder made by onCreateViewHolder and filled by onBindViewHolder.
package com.smarteist.autoimageslider

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> : PagerAdapter() {

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    abstract fun onBindViewHolder(viewHolder: VH, position: Int)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = onCreateViewHolder(container)
        container.addView(holder.itemView)
        onBindViewHolder(holder, position)
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView((item as ViewHolder).itemView)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return (item as ViewHolder).itemView === view
    }

    // Pages are rebuilt after notifyDataSetChanged, so changed data shows at once.
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    open class ViewHolder(val itemView: View)
}
