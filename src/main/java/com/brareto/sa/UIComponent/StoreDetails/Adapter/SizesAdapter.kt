/*
 * Lists a product's size options, each shown as its name, price and currency label with a check
 * box, and lets the user pick one of them. Checking an unselected box clears isSelected on every
 * model, sets it on this one, redraws all rows and reports the position through itemClickListener,
 * which is also handed to each holder when it is created.
 */
package com.brareto.sa.UIComponent.StoreDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.PriceModel
import kotlinx.android.synthetic.main.item_price_menu.view.*

class SizesAdapter(context: Context?, data: ArrayList<PriceModel>) : ParentRecyclerAdapter<PriceModel>(context, data) {

    var selectedPosition = 0
    override fun getItemCount() = data.size

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_price_menu, parent, false)
        val holder = ViewHolder(itemView)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    // The !! throws if a null view is passed.
    inner class ViewHolder(itemView: View?) : ParentRecyclerViewHolder(itemView!!) {
        fun onBindData(position: Int) {
            val model = data[position] as PriceModel
            // Parts are separated by tabs: name, price, then the sar string.
            containerView.tv_price_size.text = StringBuilder().apply {
                append(model.name)
                append("\t")
                append(model.price)
                append("\t")
                append(context?.getString(R.string.sar))
            }.toString()

            // The listener of the item this holder showed before must not see the new state.
            containerView.ch_add.setOnCheckedChangeListener(null)
            containerView.ch_add.isChecked = model.isSelected


            containerView.ch_add.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked && !model.isSelected) {
                    onInitialTheSelection()
                    model.isSelected = !model.isSelected
                    notifyDataSetChanged()
                    itemClickListener?.onItemClick(itemView, position)

                }

            }

        }
    }
    // Clears every flag without notifying the view, so the caller must redraw afterwards.
    fun onInitialTheSelection(){
        data.forEach { x ->
            x.isSelected = false
        }
    }

}
