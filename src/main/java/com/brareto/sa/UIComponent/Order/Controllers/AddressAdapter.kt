/*
 * Shows saved addresses in rows built from the recycler_addresse layout and reports remove taps by
 * position. onBindViewHolder passes only the position, and the holder reads the model from the
 * base adapter's data to set the address and name text. Each bind attaches a listener to mRemove
 * that calls listner with that position. This adapter does not change data itself on a remove tap.
 */
package com.brareto.sa.UIComponent.Order.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.data.Model.Addresse.AddresseModel
import kotlinx.android.synthetic.main.recycler_addresse.view.*

class AddressAdapter(context: Context, data: MutableList<AddresseModel>) :
    ParentRecyclerAdapter<AddresseModel>(context, data) {

     // When null, remove taps do nothing.
     var listner: OnGetPositionSelected?=null
        companion object{ var context: Context?=null
        }
    override fun getItemCount(): Int {
        return data!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_addresse, parent, false)

        var holder: ParentRecyclerViewHolder = ViewHolder(v)
        holder.onItemClickListener = itemClickListener
        return holder
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        (viewHolder as ViewHolder).onBindData(position)
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        /**
         * position is the adapter position at bind time. It indexes data and is passed back on
         * remove.
         */
        fun onBindData(position: Int) {
            val model:AddresseModel?=data?.get(position)


            containerView.tv_addresse.text = model?.address
            containerView.tv_title.text = model?.name


            // The listener is replaced on every bind, so a reused remove button reports the
            // position of the row it now shows.
            containerView.mRemove.setOnClickListener {
                listner?.onGetPosition(position)
            }
        }
    }

}
