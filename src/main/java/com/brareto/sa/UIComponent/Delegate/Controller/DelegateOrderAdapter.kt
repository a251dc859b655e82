/*
 * Supplies `item_order` rows for a list of `NearOrderModel` entries. Each holder is wired to the
 * adapter's item click listener when created, and binding is delegated to the holder with the row
 * position.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.Delegate.OrderDertails.NearOrderModel

class DelegateOrderAdapter(context: Context,
                           data:MutableList<NearOrderModel>

) : ParentRecyclerAdapter<NearOrderModel>(context, data) {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order, parent, false)
        val viewHolder = ViewHolder(view)
        // Set once per holder at creation, so recycled rows keep the listener.
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast relies on `onCreateViewHolder` creating only this `ViewHolder` type.
        val holder = viewHolder as DelegateOrderAdapter.ViewHolder
    holder.onBindData(position)
    }

    inner class ViewHolder(itemView:View): ParentRecyclerViewHolder(itemView){

        fun onBindData(position: Int) {
            var model = data[position]

        }

    }

    companion object{
        /**
         * Shared by every instance of this adapter, because it lives in the companion object.
         */
        var context:Context?=null
    }

}
