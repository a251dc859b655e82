/*
 * Binds notifications into recycler_notification rows. Rows are created with the adapter's item
 * click listener attached. Each bind reads the notification at that position from the adapter's
 * shared data list, which the notifications screen replaces on refresh and adds to when a further
 * page arrives.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.NotificationModel.NotificationModel

import kotlinx.android.synthetic.main.recycler_notification.view.*

/**
 * The user's notifications: image, title, text and date.
 */
class NotificationAdapter(context: Context?, data: MutableList<NotificationModel>) :
    ParentRecyclerAdapter<NotificationModel>(context, data) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // Safe cast: onCreateViewHolder only creates this adapter's ViewHolder.
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_notification, parent, false)
        val holder = ViewHolder(view)
        // The listener passed is the one the adapter holds when this row is created.
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {
            // The model's name becomes the row title. Image, text and date go from the model to
            // their views unformatted.
            val model = data[position]
            containerView.iv_image.loadImageFromUrl(model.image)
            containerView.tv_title.text = model.name
            containerView.tv_text.text = model.text
            containerView.tv_date.text = model.date
        }
    }
}
