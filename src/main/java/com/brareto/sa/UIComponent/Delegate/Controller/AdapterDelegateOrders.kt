/*
 * Binds a list of `OrderModel` entries into `recycler_active_order` rows. Each holder gets the
 * adapter's item click listener once, when created, and `onBindViewHolder` fills its views from
 * the entry at that position. Labels are built by joining localized strings and model fields with
 * tab separators.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.OrderDetailsModel.OrderModel
import kotlinx.android.synthetic.main.recycler_active_order.view.*

class AdapterDelegateOrders (context: Context,data:MutableList<OrderModel>
) : ParentRecyclerAdapter<OrderModel>(context, data) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_active_order, parent, false)
        val viewHolder = ViewHolder(view)
        // Attached at creation rather than per bind, so a recycled holder keeps the same listener.
        viewHolder.setOnItemClickListener(itemClickListener)
        return viewHolder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast relies on `onCreateViewHolder` producing only this `ViewHolder` type.
        val holder = viewHolder as ViewHolder
        holder.onBindData(data[position])
    }

     inner class ViewHolder(itemView:View):ParentRecyclerViewHolder(itemView){

        init {
            setClickableRootView(itemView)
        }
         fun onBindData(model: OrderModel) {
             containerView.iv_icon.loadImageFromUrl(model.placeIcon)
             // A null, empty or whitespace-only place name falls back to the `special_order`
             // string.
             containerView.tv_name.text =
                 if (model.placeName.isNullOrBlank()) context?.getString(R.string.special_order) else model?.placeName
             containerView.tv_discription.text = model.details

             // For id 42 this yields the `order_num` text, a tab, then "42".
             containerView.state_key.text =
                 StringBuilder().append(context?.getString(R.string.order_num)).append("\t").append(model.id).toString()
            // For price 15 this yields `price_delevery`, tab, ":", tab, "15", with the `sar` text
            // appended directly after, with no separator.
            containerView.tv_price.text =
                   StringBuilder().append(context?.getString(R.string.price_delevery))
                    .append("\t").append(":").append("\t").append( model.price)
                    .append(context?.getString(R.string.sar)).toString()
            // Produces the `delever_on` text, a tab, the delivery time, a tab, then the `one_hour`
            // text.
            containerView.tv_time.text = StringBuilder().append(context?.getString(R.string.delever_on))
                .append("\t")
                 .append(model.deliverTime)
                 .append("\t").append(context?.getString(R.string.one_hour)).toString()
         }



     }

}
