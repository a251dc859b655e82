/*
 * Lists coupons as selectable rows built from the recycler_payment layout. The holder finds its
 * title, tick icon and container by id on each bind. The title is the coupon's value followed by
 * its code in parentheses. The isSelect flag alone decides whether the tick shows and which
 * background the row gets. Nothing in this adapter changes isSelect, so a new selection has to be
 * set on the models and the rows bound again.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.setVisibility
import com.brareto.sa.data.Model.SettingsModel.Coubon

class CouponAdapter(context: Context, data: MutableList<Coubon>) :
    ParentRecyclerAdapter<Coubon>(context, data) {

    override fun getItemCount(): Int {
        return data.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_payment, parent, false)

        var holder: ParentRecyclerViewHolder = ViewHolder(v)
        holder.onItemClickListener = itemClickListener
        return holder
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ViewHolder).onBindView(data.get(position))
    }

    inner class ViewHolder(var view: View) : ParentRecyclerViewHolder(view) {

        init {
            setClickableRootView(itemView)
        }

        fun onBindView(model: Coubon) {

            // For value "10" and code "A1", the title reads "10", a tab, then "(A1)".
            containerView.findViewById<TextView>(R.id.tv_title)?.text=model.value+ "\t("+model.code+")"
            containerView.findViewById<ImageView>(R.id.iv_select).setVisibility(model.isSelect)


            // Both branches set a background, so a reused row never keeps the previous coupon's
            // selected look.
            if (model.isSelect) {
                containerView.findViewById<LinearLayout>(R.id.container) ?.background = (context?.resources?.getDrawable(
                    R.drawable.select_bg
                ))
            } else {
                containerView.findViewById<LinearLayout>(R.id.container) ?.background = (context?.resources?.getDrawable(
                    R.drawable.white_unselect
                ))
            }
        }

    }
}
