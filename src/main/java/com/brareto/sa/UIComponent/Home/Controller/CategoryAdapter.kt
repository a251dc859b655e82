/*
 * Binds a list of categories into item_home_category rows. onCreateViewHolder inflates a row and
 * gives its holder the adapter's item click listener. onBindViewHolder passes only the position,
 * and the inner holder reads the category from the adapter's shared data list itself.
 */
package com.brareto.sa.UIComponent.Home.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.CategoryModel.CategoryModel

import kotlinx.android.synthetic.main.item_home_category.view.*

/**
 * The store categories of the home screen: icon and name; a tap reports the position to the
 * item click listener.
 */
class CategoryAdapter(context: Context?, data: ArrayList<CategoryModel>) :
    ParentRecyclerAdapter<CategoryModel>(context, data) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_category, parent, false)
        val holder = ViewHolder(view)
        // Each new row gets the listener the adapter holds at the moment the row is created.
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int) {
            // The holder indexes the adapter's data directly, so position must be a valid index
            // into the list when the row is bound.
            val model = data[position]
            containerView.iv_icon.loadImageFromUrl(model.icon)
            containerView.tv_name.text = model.name
        }
    }
}
