/*
 * Binds support tickets into recycler_ticket rows. onCreateViewHolder gives each new holder the
 * adapter's item click listener. onBindViewHolder passes the ticket at that position to the
 * holder, which writes it into views referenced by their ids. Only the status decides which state
 * label a row shows.
 */
package com.brareto.sa.UIComponent.Settings.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.Tickets.TicketsModel

import kotlinx.android.synthetic.main.recycler_ticket.*

/**
 * One row per ticket: number, subject, date and state. A tap goes to the item click listener.
 */
class AdapterTickets(context: Context, data: MutableList<TicketsModel>) : ParentRecyclerAdapter<TicketsModel>(context, data) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        // Unlike the other holders, this one receives the ticket itself rather than a position.
        holder.onBindData(data.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_ticket, parent, false)
        val holder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }

        fun onBindData(model: TicketsModel) {
            // Shows a hash, a tab, then the id, so id 42 reads # followed by a tab and 42.
            tv_ticket_number.text = "#\t${model.id}"
            tv_ticket_subject.text = model.subject
            tv_ticket_date.text = model.date
            // Same rule as the details screen: only "finished" counts as closed.
            tv_ticket_state.text = if (model.status == "finished")
                // Any other status, including null, shows as in progress. Both labels stay empty
                // when context is null.
                context?.getString(R.string.tickets_finished)
            else
                context?.getString(R.string.tickets_progress)
        }
    }

}
