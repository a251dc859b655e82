/*
 * Lists payment options as rows of recycler_payment, each showing the option name and styled as
 * selected or not from PaymentModel.isSelect. Taps go through the adapter-wide itemClickListener.
 * Selection state lives in the models, so a change shows only after the rows are bound again.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.PaymentModel
import kotlinx.android.synthetic.main.recycler_payment.*

class PaymentAdapter(context: Context, data: List<PaymentModel>) :
    ParentRecyclerAdapter<PaymentModel>(context, data) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only ViewHolder instances.
        val holder = viewHolder as ViewHolder
        holder.onBindView(data.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_payment, parent, false)
        val holder: ParentRecyclerViewHolder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {
        fun onBindView(model: PaymentModel) {
            tv_title?.setText(model.name)
            // isSelect is compared with true, so a null flag renders as unselected.
            if (model.isSelect==true)
            {
                // Selected rows get select_bg with white text and unselected ones get
                // white_unselect with black text. Both branches set both properties, so a recycled
                // row never keeps the previous style.
                container?.setBackground(context?.resources?.getDrawable(R.drawable.select_bg))
                tv_title?.setTextColor(context?.resources!!.getColor(R.color.white))

            }
            else
            {
                container?.setBackground(context?.resources?.getDrawable(R.drawable.white_unselect))
                tv_title?.setTextColor(context?.resources!!.getColor(R.color.black))
            }
        }

        init {
            setClickableRootView(itemView)
        }
    }

}
