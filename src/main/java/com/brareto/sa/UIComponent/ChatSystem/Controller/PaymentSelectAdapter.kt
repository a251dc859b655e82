/*
 * Shows each PaymentModel as a row holding only its name. Every holder gets the base adapter's
 * itemClickListener when it is created, so the choice is handled wherever that listener is set.
 */
package com.brareto.sa.UIComponent.ChatSystem.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel

/**
 * The payment methods the order bot offers, one button-like row each.
 */
class PaymentSelectAdapter(context: Context?, data: MutableList<PaymentModel>) :
    ParentRecyclerAdapter<PaymentModel>(context, data) {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_payment_select, parent, false)
        val holder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
     */
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ViewHolder).onBindData(data[position])
    }

    inner class ViewHolder(itemView: android.view.View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(model: PaymentModel) {
            // Only the name is bound; the model's other fields never change the row.
            containerView.findViewById<TextView>(R.id.tv_payment_name).text = model.name
        }
    }
}
