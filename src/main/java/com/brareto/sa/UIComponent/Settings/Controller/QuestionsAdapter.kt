/*
 * Shows a list of Questions, one row each from recycler_question. Each row shows its question and
 * answer. onCreateViewHolder inflates the row and hands the adapter's itemClickListener to the new
 * holder. onBindViewHolder casts the holder back to the inner ViewHolder and fills it from the
 * entry at that position, and the row count follows the shared data list.
 */
package com.brareto.sa.UIComponent.Settings.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.Questions.Questions

import kotlinx.android.synthetic.main.recycler_question.*

/**
 * One row per FAQ: the question and its answer.
 */
class QuestionsAdapter(context: Context, data: MutableList<Questions>) : ParentRecyclerAdapter<Questions>(context, data) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // Safe only because onCreateViewHolder creates nothing but this ViewHolder type; any other
        // type would throw ClassCastException here.
        val holder = viewHolder as ViewHolder
        holder.onBindData(data.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_question, parent, false)
        val holder = ViewHolder(view)
        // Each holder gets the listener at creation time, so it must already be set on the adapter
        // before rows are created.
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }

        fun onBindData(model: Questions) {
            tv_question.text = model.que
            tv_answer.text = model.ans
        }
    }

}
