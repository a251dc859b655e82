/*
 * Lists AddresseModel entries, each row showing an address and a name with a remove control.
 * Tapping remove only passes the row position to listner. The adapter changes no data itself, so
 * removing the item and refreshing the list are left to whoever sets the listener.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.data.Model.Addresse.AddresseModel

import kotlinx.android.synthetic.main.recycler_addresse.*

class TimesAdapter(context: Context, data: MutableList<AddresseModel>) : ParentRecyclerAdapter<AddresseModel>(context, data){
    companion object{
        public var context:Context?=null
    }

    // Declared lateinit, so it must be assigned before any remove tap, or Kotlin throws
    // UninitializedPropertyAccessException.
    public lateinit var listner:OnGetPositionSelected

    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.recycler_addresse,parent,false)
        val holder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int){
            val model=data?.get(position)
            tv_addresse.text=model?.address
            tv_title.text=model?.name
            // Reports the position captured at this bind. After items shift, rows that have not
            // been rebound still pass their old index.
            mRemove.setOnClickListener{
                listner.onGetPosition(position)
            }
        }
    }
}
