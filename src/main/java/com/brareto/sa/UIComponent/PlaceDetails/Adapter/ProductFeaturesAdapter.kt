/*
 * Shows each product feature as a row holding a spinner. The spinner's first entry is the
 * feature's name and the later entries are the names of its props. Picking a prop writes the
 * choice back into the models: every prop of that feature is cleared and the chosen one gets
 * selected set to true, so choices made through the spinner leave at most one prop per feature
 * selected. When a row is rebound, the spinner reads those flags back to restore the pick, so the
 * Productfeature list itself carries the user's choices.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.PlaceGoogleDetails.Productfeature

import kotlinx.android.synthetic.main.item_product_features.*

import java.util.ArrayList

class ProductFeaturesAdapter(context: Context, val list:List<Productfeature>) : ParentRecyclerAdapter<Productfeature>(context, list){
    companion object{
        public var context:Context?=null
    }
    val listSelected:MutableList<String> = ArrayList()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ParentRecyclerViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.onBindData(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.item_product_features,parent,false)
        val holder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        fun onBindData(position: Int){
            // Entry 0 is the feature name used as a prompt and entry k is prop k-1, so a feature
            // with 3 props gives 4 entries. Both name and propsarr are asserted non-null, so a
            // feature missing either throws while binding.
            val spinnerArray: MutableList<String> = ArrayList()
            listSelected.add("")
            spinnerArray.add(data[position].name!!)
            for(item in data[position].propsarr!!){
                spinnerArray.add(item.name!!)
            }
            // Every entry, the prompt included, stays enabled and can be chosen. The drop-down
            // only greys entry 0 to set it apart as the prompt.
            val adapter: ArrayAdapter<String?> = object : ArrayAdapter<String?>(context!!, R.layout.spinner_item, spinnerArray as List<String?>) {
                override fun isEnabled(position: Int): Boolean {
                        return true
                }

                override fun getDropDownView(
                    position: Int, convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view: View = super.getDropDownView(position, convertView, parent)
                    val tv = view as TextView
                    tv.setTextColor(if (position == 0) Color.GRAY else Color.BLACK)
                    return view
                }
            }
            adapter.setDropDownViewResource(R.layout.spinner_item)
            spinner!!.setAdapter(adapter)
            // A rebound row shows the prop already picked, or the prompt when there is none.
            spinner!!.setSelection(data[position].propsarr!!.indexOfFirst { it.selected } + 1)
            spinner!!.setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View,
                    itemPosition: Int,
                    l: Long
                ) {
                    // Choosing the prompt leaves the flags unchanged. Otherwise the spinner index
                    // is one past the prop index: picking entry 2 clears all flags and marks
                    // propsarr[1] as selected.
                    if (itemPosition != 0) {
                        for (x in list[position].propsarr!!) {
                            x.selected=false
                        }
                        list[position].propsarr!!.get(itemPosition-1).selected=true
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>) {
                }
            })

        }
    }
}
