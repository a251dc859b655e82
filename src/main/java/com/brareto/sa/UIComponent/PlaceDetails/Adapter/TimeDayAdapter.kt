/*
 * Shows a list of plain strings, one per row, each in a single text view. Every holder binds its
 * views with ButterKnife, makes its root clickable and gets the shared item click listener, so a
 * tap on a row goes to that listener.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R

import kotlinx.android.synthetic.main.recycler_shop_days_schedule.*

class TimeDayAdapter(context: Context,data:  List<String>): ParentRecyclerAdapter<String>(context, data) {
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder

        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.recycler_shop_days_schedule,parent,false)

        val holder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)

        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            ButterKnife.bind(this, itemView)
            setClickableRootView(itemView)
        }

        fun onBindData(position: Int){
            // The safe call skips setting the text when the row yields no tv_day_name view,
            // instead of throwing.
            tv_day_name?.text = data.get(position)
        }
    }
}
