/*
 * Shows a list of ReviewModel entries, one row each from recycler_comment. onCreateViewHolder
 * inflates a row and gives the new holder the adapter's itemClickListener. onBindViewHolder fills
 * that holder from the entry at the same position in the data list. The row count is the size of
 * that list, which the adapter shares with its parent class.
 */
package com.brareto.sa.UIComponent.Settings.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

import kotlinx.android.synthetic.main.recycler_comment.*

/**
 * The reviews other users left on this user: avatar, name, rating, comment and date.
 */
class CommentsAdapter(context: Context, data: MutableList<ReviewModel>) : ParentRecyclerAdapter<ReviewModel>(context, data) {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder; adding
        // another holder type would make it throw ClassCastException.
        val holder = viewHolder as ViewHolder
        holder.onBindData(data.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_comment, parent, false)
        val holder = ViewHolder(view)
        holder.setOnItemClickListener(itemClickListener)
        return holder
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }

        fun onBindData(model: ReviewModel) {
            // Glide loads the avatar center-cropped to the view; a null avatar is passed on to
            // Glide unchanged.
            img_comment_avatar.loadImageFromUrl(model.avatar)
            tv_comment_name.text = model.name
            tv_comment_text.text = model.comment
            tv_comment_date.text = model.date
            // A review without a rate shows zero stars instead of keeping the stars of a recycled
            // row.
            comment_rating.rating = model.rate ?: 0f
        }
    }

}
