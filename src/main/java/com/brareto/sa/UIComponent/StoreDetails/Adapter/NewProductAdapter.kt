/*
 * Shows a store's products grouped under category headings in a RecyclerView with sticky headers.
 * Each row of data is either a MenuCategory, drawn as a header and reported as sticky, or a
 * Product, drawn with its image, name, description and price. getItemViewType maps the row class
 * to a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts to
 * the matching holder. Tapping a product's remove button flips its select flag, redraws the list,
 * deletes the id from Cash and reports the position to mRemoveItemListner. Tapping the row reports
 * the position to listner.
 */
package com.brareto.sa.UIComponent.StoreDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.IPlaceRow
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.Listners.RemoveItemListner
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.PlaceGoogleDetails.MenuCategory
import com.brareto.sa.data.Model.PlaceGoogleDetails.Product
import com.brareto.sa.data.local.Cash
import com.jay.widget.StickyHeaders
import kotlinx.android.synthetic.main.item_store_departments.view.*
import kotlinx.android.synthetic.main.item_store_product.view.*

class NewProductAdapter(context: Context, data: List<IPlaceRow>) : ParentRecyclerAdapter<IPlaceRow>(context, data), StickyHeaders {
    // View type codes; getItemViewType, onCreateViewHolder and onBindViewHolder must all agree on
    // them.
    private val TYPE_HEADER = 0
    private val TYPE_PRODUCT = 1
    // Receives the adapter position of a product whose remove button was tapped, after the Cash
    // delete has run.
    var mRemoveItemListner: RemoveItemListner? = null
    var listner: OnGetPositionSelected? = null

    companion object {
        /**
         * This lives in the companion, so one value is shared by all instances of this adapter
         * class rather than held per adapter.
         */
        var context: Context? = null

    }

    override fun getItemCount() = data.size
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {

        when (viewHolder.itemViewType) {
            TYPE_PRODUCT -> {
                val productHolder = viewHolder as ProductHolder
                productHolder.onBindData(position)
            }
            TYPE_HEADER -> {
                val sectionHeaderHolder = viewHolder as HeaderHolder
                sectionHeaderHolder.onBindData(position)
            }
            else -> throw IllegalArgumentException()
        }
    }

    // Any row that is neither a Product nor a MenuCategory throws, so data may hold only these two
    // kinds.
    override fun getItemViewType(position: Int): Int {
        val row = data[position]
        when (row) {
            is Product -> return TYPE_PRODUCT
            is MenuCategory -> return TYPE_HEADER
            else -> throw IllegalArgumentException()
        }

    }

    // Only category rows stick to the top while the products under them scroll past.
    override fun isStickyHeader(position: Int): Boolean {
        val row = data[position]
        return row is MenuCategory
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        return when (viewType) {
            TYPE_PRODUCT -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_store_product, parent, false)
                ProductHolder(itemView)
            }
            TYPE_HEADER -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_store_departments, parent, false)
                HeaderHolder(itemView)
            }
            else -> throw IllegalArgumentException()
        }
    }

    inner class ProductHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {

        fun onBindData(position: Int) {

            val model = data[position] as Product
            // This listener is superseded by the one set at the end of this method.
            itemView.setOnClickListener {
                itemClickListener?.onItemClick(itemView, position)
            }
            containerView.iv_logo.loadImageFromUrl(model.image)

            containerView.tv_name.text = model.name

            containerView.tv_dist.text = model.description

            // The price and the currency label are joined by a tab, e.g. price 25 gives 25, a tab,
            // then the sar string.
            containerView.tv_price.text = StringBuilder().apply {
                append(model.price)
                append("\t")
                append(context?.resources?.getString(R.string.sar))
            }.toString()
            containerView.iv_remove.setOnClickListener {
                // Flips the flag, then notifyDataSetChanged rebinds every row. After that the item
                // is removed from Cash by its id, and the listener gets the position captured at
                // bind time.
                model.select = !model.select

                notifyDataSetChanged()


                Cash.onDeleteWithId(model.id)

                mRemoveItemListner?.onDeleteClick(position)

            }
            // A view keeps only one click listener, so this replaces the one set above, and row
            // taps go to listner, not itemClickListener.
            itemView.setOnClickListener {

                listner?.onGetPosition(position)
            }

        }

    }

    inner class HeaderHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {
            val model = data[position] as MenuCategory
            containerView.title.text = model.name

        }
    }
}
