/*
 * Supplies ReviewModel entries to a RecyclerView as rows inflated from item_review, and the row
 * count follows the adapter's data list. onCreateViewHolder creates the inner ViewHolder and gives
 * it the adapter's click listener. onBindViewHolder casts the holder back and passes it the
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
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

class ReviewsAdapter (  context: Context,   data: MutableList<ReviewModel?>) : ParentRecyclerAdapter<ReviewModel>(context, data) {

    companion object {

        /**
         * Shared by all instances through the companion, not taken from the constructor.
         */
        var context: Context? = null
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast is valid because onCreateViewHolder returns only this ViewHolder.
        val mHolder = viewHolder as ViewHolder
        mHolder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_review, parent, false)
        return ViewHolder(view).apply {
            setOnItemClickListener(this@ReviewsAdapter.itemClickListener)
        }
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView
    ) {
        fun onBindData(position:Int) {

        }
    }

}
