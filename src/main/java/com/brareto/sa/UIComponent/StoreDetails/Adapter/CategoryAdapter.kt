/*
 * Lists menu category names and styles each one by its own select flag. A selected category gets
 * white text on the primary button background, and any other gets dark gray text on a gray
 * background.
 */
package com.brareto.sa.UIComponent.StoreDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.MenuCategory
import kotlinx.android.synthetic.main.item_category_menu.view.*

class CategoryAdapter(
    context: Context?,
    data: ArrayList<MenuCategory>
) :
    ParentRecyclerAdapter<MenuCategory>(context, data) {
    var selectedPosition = 0


    override fun getItemCount(): Int {
        return data.size
    }


    override fun onBindViewHolder(
        viewHolder: ParentRecyclerViewHolder, position: Int
    ) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_menu, parent, false)
        val holder = ViewHolder(view)
        // Passes itemClickListener as it is when the holder is created; binding does not pass it
        // again.
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View?) : ParentRecyclerViewHolder(itemView!!) {
        fun onBindData(position: Int) {
            containerView.tv_name?.text = data[position]!!.name
            // The select flag must be non-null for every item, because the !! throws otherwise.
            if (data[position]?.select!!) {
                containerView.tv_name?.setTextColor(context!!.resources.getColor(R.color.white))
                containerView.tv_name?.background =
                    context!!.resources.getDrawable(R.drawable.batton_primary)

            } else {
                // Both branches set the text color and the background, so a recycled row that was
                // shown as selected loses that styling when it is rebound to an unselected
                // category.
                containerView.tv_name?.setTextColor(context!!.resources.getColor(R.color.very_dark_gray))
                containerView.tv_name?.setBackgroundColor(context!!.resources.getColor(R.color.gray))

            }
        }
    }
}
