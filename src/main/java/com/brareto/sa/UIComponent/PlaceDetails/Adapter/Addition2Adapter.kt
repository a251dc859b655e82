/*
 * Lists the options of one category as checkbox rows that show the name and the price with its
 * currency, and keeps each option's isSelected flag in step with its checkbox. When single
 * selection is in force, a tap first clears every option. It then flips the tapped option, reports
 * its position and new state through listner, and redraws all rows so that cleared checkboxes
 * update. The selection state is stored on the Option objects themselves, so it survives
 * rebinding.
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

import kotlinx.android.synthetic.main.item_cheacked_value.*

 class Addition2Adapter(context: Context, data: MutableList<Option>) : ParentRecyclerAdapter<Option>(context, data) {


      var listner: OnCalcAddsPrice? = null
      // When true, options toggle independently; when false, a tap clears all the others first.
      var isMultiSelection = true
     companion object
     {
         @SuppressLint("StaticFieldLeak")
         var context: Context? = null
     }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_cheacked_value, parent, false)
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
                containerView.findViewById<TextView>(R.id.tv_add_name).text = option.name

                containerView.findViewById<TextView>(R.id.tv_ads_price).text = "${option.price}\t${option.currency}"

                ch_add.isChecked = option.isSelected

                // The listener captures the position and option from bind time, and each rebind
                // replaces it with a new one.
                ch_add.setOnClickListener {

                    onInitialTheSelection()
                    // In single selection the flag was just cleared, so this always sets it. With
                    // A selected, tapping B leaves only B checked, and tapping B again keeps it
                    // checked.
                    option.isSelected = !option.isSelected
                    listner?.onGetPosition(position, option.isSelected)
                    // Every row is redrawn because onInitialTheSelection may have changed options
                    // other than the tapped one.
                    notifyDataSetChanged()

                }

         }

     }


    fun onInitialTheSelection()
    {
        if (!isMultiSelection)
        {
            for (i in data)
            {
                i.isSelected = false
            }


        }
    }


}
