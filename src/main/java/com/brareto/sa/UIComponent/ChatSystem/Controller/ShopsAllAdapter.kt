/*
 * Binds each PlaceGoogleModel to a row showing its icon, name, address and distance. Holders are
 * inflated from recycler_shops_all_item and given the base adapter's itemClickListener when
 * created. Binding looks the views up by id on every call.
 */
package com.brareto.sa.UIComponent.ChatSystem.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.PlaceGoogleDetails.PlaceGoogleModel

/**
 * The shops the order bot's shop list finds: icon, name, address and distance.
 */
class ShopsAllAdapter(context: Context, data: ArrayList<PlaceGoogleModel>) :
    ParentRecyclerAdapter<PlaceGoogleModel>(context, data) {

    /**
     * The count follows the list held by the base adapter, so changing that list changes what is
     * shown.
     */
    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_shops_all_item, parent, false)
        val holder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    /**
     * Safe to cast, since this adapter only creates its own ViewHolder.
     */
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ViewHolder).onBindData(data[position])
    }

    inner class ViewHolder(itemView: android.view.View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(model: PlaceGoogleModel) {
            containerView.findViewById<ImageView>(R.id.iv_logo).loadImageFromUrl(model.icon)
            containerView.findViewById<TextView>(R.id.tv_name).text = model.name
            containerView.findViewById<TextView>(R.id.tv_addresse).text = model.address
            // Distance is shown as the model gives it, with no formatting here.
            containerView.findViewById<TextView>(R.id.tv_dist).text = model.distance
        }
    }
}
