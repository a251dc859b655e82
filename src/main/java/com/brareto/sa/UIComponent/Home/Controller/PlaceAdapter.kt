/*
 * Shows a list of Place items in a RecyclerView. onCreateViewHolder inflates each row and attaches
 * the shared click listener, and onBindViewHolder passes the position to the inner ViewHolder.
 * That holder reads the item from data and fills the row, showing a discount badge only for places
 * with an offer.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.HomeData.Place
import com.brareto.sa.R

class PlaceAdapter(context: Context, data: MutableList<Place>) :
    ParentRecyclerAdapter<Place>(context, data) {
    companion object {
        var context: Context? = null
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
     */
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val mainHolder = viewHolder as ViewHolder
        mainHolder.onBindData(position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder: ParentRecyclerViewHolder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        /**
         * Each view is looked up once, on first bind, and reused whenever this holder is recycled.
         */
        private val llContainer by lazy { itemView.findViewById<View>(R.id.ll_container) }
        private val ivLogo by lazy { itemView.findViewById<ImageView>(R.id.iv_logo) }
        private val tvName by lazy { findViewById(R.id.tv_name) as TextView }
        private val tvDiscount by lazy { findViewById(R.id.tv_discount) as TextView }
        private val tvAddresse by lazy { findViewById(R.id.tv_addresse) as TextView }
        private val tvRate by lazy { findViewById(R.id.tv_rate) as TextView }
        private val tvDist by lazy { findViewById(R.id.tv_dist) as TextView }

        @SuppressLint("SetTextI18n")
        fun onBindData(position: Int) {
            val item = data[position]
           ivLogo.loadImageFromUrl(item.icon)
            tvName.text = item.name
            tvDist.text = item.distance
            tvAddresse.text = item.address
            // Concatenation turns the rate into text, so a rate of 4.5 shows as "4.5".
            tvRate.text = "" + item.rate


            // Only the exact text "true" counts as an offer. The else branch hides a badge left
            // over from the row's previous item.
            if (item.offer=="true") {
                tvDiscount.setVisibility(true)
                // An offer amount of 20 gives the discount label, a tab, 20, a tab and a closing
                // character.
                tvDiscount.text = context?.getString(R.string.discount)
                    .toString()+"\t"+item.offer_amount+"\t"+"\u066A"
            } else
                tvDiscount.setVisibility(false)

        }
    }


}
