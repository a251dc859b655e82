/*
 * Fills a recycler_postponed_orders row for each waiting order with the avatar image, date, client
 * name, details and the distances to the store and to the client, each followed by a km label.
 * onCreateViewHolder inflates the rows and gives each holder the adapter's item click listener.
 * ViewHolder.onBinddata then reads the adapter's data list by position to fill the views.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import com.brareto.beepbeep.Network.Model.WaitingOrderModel.WaitingOrderModel
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl

import kotlinx.android.synthetic.main.recycler_postponed_orders.*

class AdapterWaitingOrders(context: Context, data: MutableList<WaitingOrderModel>) : ParentRecyclerAdapter<WaitingOrderModel>(context, data) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_postponed_orders, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.onItemClickListener = itemClickListener
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBinddata(position)
    }

    override fun getItemCount(): Int = data.size


    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView)
    {

        /**
         * This runs once per holder, but holders are reused across items, so anything that depends
         * on the item belongs in onBinddata.
         */
        init {
            ButterKnife.bind(this, itemView)
            setClickableRootView(itemView)
        }

        fun onBinddata(position: Int)
        {
            img_user_avatar.loadImageFromUrl(data[position].avatar)
            tv_delivery_time.text = data[position].date
            tv_user_name.text = data[position].clientName
            tv_order_info.text = data[position].details
            // The number is followed by a tab and the localized km string, so a distance of 2.5
            // shows as "2.5", a tab, then the label.
            tv_distace_to_shop.text = data[position].distanceToStore.toString() +
                "\t" + context?.getString(R.string.km)
            tv_distance_to_customer.text = data[position].distanceToClient.toString() +
                "\t" + context?.getString(R.string.km)

        }



    }
}
