/*
 * Shows each ReasonModel as a checkbox row in a RecyclerView. Binding sets the row's reason text
 * and its isSelect state. Checking a box reports the row's position to listner. Unchecking reports
 * nothing, and the adapter never writes isSelect itself. Row clicks go to the inherited
 * itemClickListener, which is attached when each holder is created.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetPositionSelected
import com.brareto.sa.R
import com.brareto.sa.data.Model.ConversationModel.ReasonModel

class ReasonsAdapters(context: Context, data: List<ReasonModel>): ParentRecyclerAdapter<ReasonModel>(context, data) {
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Must be assigned before the user checks any box. It is lateinit and is read only inside the
     * checked callback.
     */
    lateinit var listner:OnGetPositionSelected

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBind(position, data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_reson, parent, false)
        val vh = ViewHolder(view)
        vh.setOnItemClickListener(itemClickListener)
        return vh
    }

    inner class ViewHolder(view: View) : ParentRecyclerViewHolder(view) {

        internal var view = view

        init {
            setClickableRootView(view)
        }

        fun onBind(position: Int, model: ReasonModel) {
            containerView.findViewById<CheckBox>(R.id.cheak).text = model.reason
            // The previous bind's listener is dropped before the check state is set, so setting it
            // reports nothing.
            containerView.findViewById<CheckBox>(R.id.cheak).setOnCheckedChangeListener(null)
            containerView.findViewById<CheckBox>(R.id.cheak).isChecked = model.isSelect
            containerView.findViewById<CheckBox>(R.id.cheak).setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked){
                    // The position was captured at bind time, and the listener gets only this
                    // index, not the model.
                    listner.onGetPosition(position)
                }
            }
        }

    }
}
