/*
 * Shows option categories as title rows, each holding its own nested Addition2Adapter of options.
 * Every bind builds a new nested adapter over the category's option list and sets single or multi
 * selection from the category. It then forwards each nested selection change to listner with the
 * category's position, not the option's. Because the selection flags are stored on the Option
 * objects, rebuilding the nested adapters on rebind keeps what the user chose.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnCalcAddsPrice
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.Option
import com.brareto.sa.data.Model.PlaceGoogleDetails.OptionCategory

import kotlinx.android.synthetic.main.item_text.*

class AdditionAdapter(context: Context, data: MutableList<OptionCategory>) : ParentRecyclerAdapter<OptionCategory>(context, data) {


    // Receives the category index and the new selected state after each option tap.
    var listner: OnCalcAddsPrice? = null

    companion object
    {
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_text, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.onItemClickListener = itemClickListener
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int)
    {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position)
    }

    override fun getItemCount(): Int = data.size

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int)
        {
            val option = data[position]
            containerView.findViewById<TextView>(R.id.tv_type).run {

                text = option.catTitle

                val adapter = Addition2Adapter(this@AdditionAdapter.context!!, option.listOptions as MutableList<Option>)
                    // Multi selection applies only when hasSelect is exactly the string "true";
                    // any other value, including null, gives single selection.
                    adapter.isMultiSelection = option.hasSelect == "true"

                adapter.listner = object : OnCalcAddsPrice {
                    override fun onGetPosition(pos: Int, isSelected: Boolean) {

                        // Rebinds every category row, which replaces each nested adapter with a
                        // new one over the same options.
                        notifyDataSetChanged()
                        // position is this category's index; the option's index pos is not passed
                        // on.
                        listner?.onGetPosition(position, isSelected)
                    }
                }

                add_recycler.adapter = adapter


            }

        }
    }


}
