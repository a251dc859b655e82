/*
 * Shows Slider items as cards in a RecyclerView. onCreateViewHolder inflates item_category and
 * attaches the shared click listener, and each ViewHolder marks its root as clickable once at
 * creation. onBindData reads the slider at its position and fills the icon, texts, rate, distance
 * and an optional discount badge.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.HomeAds.Slider

import de.hdodenhof.circleimageview.CircleImageView

class SliderPlacesAdapter(context: Context?, data: List<Slider>?) :
    ParentRecyclerAdapter<Slider>(context, data as MutableList<Slider?>) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        val mainHolder = viewHolder as ViewHolder
        mainHolder.onBindData(position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        val holder: ParentRecyclerViewHolder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {
        init {
            setClickableRootView(view)
        }

        fun onBindData(position: Int) {
            // Elements must be non-null, because a null slot throws here.
            val slider = data[position]!!
            val icon: CircleImageView = containerView.findViewById(R.id.iv_icon)
            icon.loadImageFullFromUrl(slider.icon)
            // Title and description use safe calls, so a layout without these views still binds.
            // The rate, location and discount views must exist.
            containerView.findViewById<TextView?>(R.id.tv_title)?.text = slider.name
            containerView.findViewById<TextView?>(R.id.tv_description)?.text = slider.desc
            containerView.findViewById<TextView>(R.id.tv_rate).text = slider.rate.toString()
            containerView.findViewById<TextView>(R.id.tv_location).text = slider.distance
            // Only the exact text "true" shows the badge, and an offerAmount of 15 reads as the
            // label, a tab, 15, a tab and a closing character. The else branch hides a badge kept
            // from a recycled row.
            if (slider.offer=="true") {
                containerView.findViewById<TextView>(R.id.tv_discount).setVisibility(true)
                containerView.findViewById<TextView>(R.id.tv_discount).text = context?.getString(R.string.discount)
                    .toString()+"\t"+slider.offerAmount+"\t"+"\u066A"
            } else
                containerView.findViewById<TextView>(R.id.tv_discount).setVisibility(false)


        }
    }


}
