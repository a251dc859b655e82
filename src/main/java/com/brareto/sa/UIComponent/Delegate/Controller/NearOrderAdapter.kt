/*
 * Shows nearby orders as rows inflated from recycler_waiting_orders, filling each row with the
 * client's avatar (loaded through Picasso), date, name, first detail value and the distances to
 * the store and to the client. onCreateViewHolder builds the inner ViewHolder and passes it the
 * adapter's click listener. onBindViewHolder hands that holder only a position, and the holder
 * reads its model straight from the adapter's data list.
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
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.recycler_waiting_orders.*

class NearOrderAdapter (  context: Context,   data: MutableList<NearOrderModel?>) : ParentRecyclerAdapter<NearOrderModel>(context, data) {

    // This companion context is shared by every NearOrderAdapter instance and is separate from the
    // constructor's context.
    companion object {

        var context: Context? = null
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        val mHolder = viewHolder as ViewHolder
        mHolder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_waiting_orders, parent, false)
        return ViewHolder(view).apply {
            // The label is needed because inside apply, this refers to the new ViewHolder.
            setOnItemClickListener(this@NearOrderAdapter.itemClickListener)
        }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView
    ) {
        fun onBindData(position:Int) {
            Picasso.get().load(data.get(position).avatar).into(img_user_avatar)
            tv_delivery_time.text = data.get(position).date
            tv_user_name.text = data.get(position).clientName
            // At least one detail is required, since an empty details list throws
            // IndexOutOfBoundsException here.
            tv_order_info.text = data.get(position).details.get(0).value
            // The distance text is joined to the km string with a tab, for example 2.5 becomes
            // "2.5", a tab, then the unit.
            tv_distace_to_shop.text = data.get(position).distanceToStore.toString()  + "\t" + context?.getString(R.string.km)
            tv_distance_to_customer.text = data.get(position).distanceToClient.toString()  + "\t" + context?.getString(R.string.km)
        }
    }

}
