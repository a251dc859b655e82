/*
 * Binds finished orders into rows of recycler_client_order. getItemCount and onBindViewHolder read
 * the data list held by ParentRecyclerAdapter, while onCreateViewHolder inflates a row and hands
 * it the adapter's shared itemClickListener. ViewHolder.onBindData fills one row from an
 * OrderDetailsModel: store icon and name, description, date, status text, status colour and icon.
 * It also wires the row's reorder button to open ReOrderActivity with the order id.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.UIComponent.Order.Activities.ReOrderActivity
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onStartActivity
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import kotlinx.android.synthetic.main.recycler_client_order.*

class FinishedOrdersAdapter(context: Context, data: List<OrderDetailsModel>) :
    ParentRecyclerAdapter<OrderDetailsModel>(context, data) {


    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        val holder = viewHolder as ViewHolder
        holder.onBindData(data.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_client_order, parent, false)
        val holder: ParentRecyclerViewHolder = ViewHolder(view)
        // Every row gets the same adapter-wide itemClickListener, so the listener must tell rows
        // apart by position.
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }


        fun onBindData(model: OrderDetailsModel) {

            loadImageFromUrl(iv_icon, model.storeIcon)

            // A null, empty or whitespace-only store name, e.g. "  ", falls back to the
            // special_order string resource.
            if ( model.storeName.isNullOrBlank()){
                tv_resturant_name.text = context?.getString(R.string.special_order)
            }else{
                tv_resturant_name.text =  model.storeName
            }
            // The first details entry supplies the description; an order with none shows none.
            tv_discription.text =
                model.details.firstOrNull()?.value
            tv_date.text = model.date
            state_value.text = model.status

            // has_contract is compared as text, so only the exact string "true" hides the reorder
            // button; null, "false" or "TRUE" leave it shown.
            if (
                model.has_contract == "true"
            ) {
                setVisibility(btn_order, false)
            } else setVisibility(btn_order, true)

            // Colour and icon follow status_, not the displayed status text. Only exactly "closed"
            // gives red with the close drawable, and any other value, null included, gives green
            // with the check drawable.
            if (model.status_ != "closed"){
                state_value.setTextColor(context?.resources?.getColor(R.color.green)!!)
                loadImageFromDrawable(iv_status_icon,R.drawable.check)
            }else{
                state_value.setTextColor(context?.resources?.getColor(R.color.red)!!)
                loadImageFromDrawable(iv_status_icon,R.drawable.close)

            }
            // The listener is replaced on every bind, so a recycled row reorders the model
            // currently bound to it.
            btn_order.setOnClickListener {
                val bundle = Bundle()
                // The id goes through a string template, so the extra is always a String; a null
                // id would be stored as "null".
                bundle.putString(Constant.PassingKeys.MODEL,  "${model.id}")
                onStartActivity(context, ReOrderActivity(), bundle)

            }


        }



    }
}
