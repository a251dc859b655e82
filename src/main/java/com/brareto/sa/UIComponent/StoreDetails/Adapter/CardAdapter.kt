/*
 * Shows cart products in a single row type, each with an image, name, details, a total price and a
 * quantity counter. The plus and minus buttons change product.mCount in place, redraw every row
 * with notifyDataSetChanged and then notify the OnSelectAndUpdate listener through onUpdate. The
 * remove button toggles product.select, calls Delete and reports the row's position through
 * onGetPosition.
 */
package com.brareto.sa.UIComponent.StoreDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnSelectAndUpdate
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import kotlinx.android.synthetic.main.item_card_product.view.*

class CardAdapter(context: Context, data: MutableList<Product>) :
    ParentRecyclerAdapter<Product>(context, data) {
    var isUnEdited = false

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PRODUCT = 1
        var context: Context? = null
    }

    private var listner: OnSelectAndUpdate? = null
    // The listener is optional; when it is null, count and remove changes still apply but nothing
    // is notified.
    fun setListner(listner: OnSelectAndUpdate?) { this.listner = listner }


    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a ProductHolder.
        val holder = viewHolder as ProductHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_card_product, parent, false)
        return ProductHolder(view)
    }

    inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {
            // Every click handler below uses the position this row was bound with.
            val product = data[position] as Product

            itemView.setOnClickListener {
                itemClickListener?.onItemClick(itemView, position);
            }

            containerView.iv_logo.loadImageFromUrl(product.image)
            containerView.tv_name.text = product.name
            containerView.tv_dist.text = product.selectedDetails
            // Shows the line total rather than the unit price: a price of 12.5 with mCount 3 gives
            // 37.5, followed by the currency string.
            containerView.tv_price.text =
                "" + product.price.toDouble() * product.mCount + context?.resources?.getString(R.string.sar)
            containerView.tv_counter_value.text = "" + product.mCount
            containerView.tv_count.text = "X" + product.mCount
            containerView.iv_remove.visibility = View.VISIBLE
            containerView.iv_minuse.visibility = View.VISIBLE
            containerView.iv_pluse.visibility = View.VISIBLE
            containerView.iv_remove.setOnClickListener {
                product.select = !product.select
                Delete(position)
                listner?.onGetPosition(position)
            }
            containerView.iv_minuse.setOnClickListener {
                // Keeps the quantity at 1 or above; at 1 the tap does nothing and onUpdate is not
                // called.
                if (product.mCount > 1) {
                    product.mCount--
                    notifyDataSetChanged()
                    listner?.onUpdate()
                }
            }
            containerView.iv_pluse.setOnClickListener {
                // No upper limit is applied here, and redrawing all rows refreshes this row's
                // price and both counter labels.
                product.mCount++
                notifyDataSetChanged()
                listner?.onUpdate()

            }
        }
    }
}
