/*
 * Lists the branches of one place, one row per Branche. Each row takes its distance and address
 * from its own Branche, but the logo and name come from two adapter-wide fields, so every row
 * shows the same icon and name. Each holder gets the shared item click listener when it is
 * created.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.PlaceGoogleDetails.Branche

import kotlinx.android.synthetic.main.recycler_specific_shop_item.*

class BranchesAdapter(context: Context, data: MutableList<Branche>) : ParentRecyclerAdapter<Branche>(context, data){
    companion object{
        public var context:Context?=null
    }
    var icon:String? = null
    var name:String? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.recycler_specific_shop_item,parent,false)
        val holder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int){
            val model=data[position]

            iv_logo.loadImageFromUrl(icon)
            tv_name.text=name
            tv_dist.text=model.distance
            tv_addresse.text=model.address
        }
    }

    // Only stores the two values and does not refresh the list. Call it before rows bind, or
    // follow it with a notify call, or rows already on screen keep the old name and icon.
    fun setNameAndIcon(name: String?, icon: String?) {
        this.name=name
        this.icon=icon
    }
}
