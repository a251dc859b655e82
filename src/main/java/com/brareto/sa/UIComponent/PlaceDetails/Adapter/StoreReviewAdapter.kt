/*
 * Shows store reviews with avatar, name, comment, star rating and like and dislike counts, and
 * lets the user cast one vote per review. A vote updates the ReviewModel in place and reports the
 * row position and action through the optional listner. It then redraws the whole list, so icons
 * and counts are rebuilt from the changed model. The icons chosen while binding depend on isLiked
 * together with action, and both click handlers keep the two in step by setting both.
 */
package com.brareto.sa.UIComponent.PlaceDetails.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnLikeOrDisLike
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.loadImageFromDrawable
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.ReviewModel.ReviewModel

import kotlinx.android.synthetic.main.recycler_store_reviews.*

class StoreReviewAdapter(context: Context, data: MutableList<ReviewModel>) : ParentRecyclerAdapter<ReviewModel>(context, data){

    // Optional: when it is null, a vote still changes the local counts and icons but nothing is
    // reported.
    public var listner:OnLikeOrDisLike?=null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        holder.onBindData(position,data.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.recycler_store_reviews,parent,false)

        // No item click listener is attached here; the holder only makes its root view clickable.
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
        init {
            setClickableRootView(itemView)
        }
        fun onBindData(position: Int, model:ReviewModel){
            img_client_avatar.loadImageFromUrl(model.avatar)
            tv_client_name.text=model.name
            tv_comments_txt.text=model.comment
            // rate is asserted non-null, so a review without a rating throws while binding.
            rating_bar.rating=model.rate!!
            tv_dislike.text=model.numDislike.toString()
            tv_like.text=model.numLike.toString()
            // With no recorded vote, both icons are reset to the plain ones. This matters because
            // a recycled view may still show the filled icon of another review.
            if(model.isLiked){
                if(model.action == Constant.CommentAction.DISLIKE){
                    iv_like.loadImageFromDrawable(R.drawable.like)
                    iv_dislike.loadImageFromDrawable(R.drawable.disliked)
                }else if(model.action == Constant.CommentAction.LIKE){
                    iv_like.loadImageFromDrawable(R.drawable.likedd)
                    iv_dislike.loadImageFromDrawable(R.drawable.dislike)
                }
            }else{
                iv_dislike.loadImageFromDrawable(R.drawable.dislike)
                iv_like.loadImageFromDrawable(R.drawable.like)
            }
            iv_dislike.setOnClickListener{
                // Tapping the action already chosen does nothing, so a vote can be switched but
                // not withdrawn. The listener is told before the model changes and gets the
                // position captured at this bind.
                if(model.action != Constant.CommentAction.DISLIKE) {
                    listner?.onGetPosition(position, Constant.CommentAction.DISLIKE)
                    // Switching moves one vote across. For example, 5 likes and 2 dislikes become
                    // 4 and 3, after which every row is redrawn; a first vote only adds.
                    if (model.action == Constant.CommentAction.LIKE) model.numLike--
                    model.action = Constant.CommentAction.DISLIKE
                    model.isLiked = true
                    model.numDislike++
                    notifyDataSetChanged()
                }
            }
            // Mirrors the dislike handler. A first like on a review with 5 likes and 2 dislikes
            // gives 6 likes and 2 dislikes.
            iv_like.setOnClickListener{
                if(model.action != Constant.CommentAction.LIKE) {
                    listner?.onGetPosition(position, Constant.CommentAction.LIKE)
                    if (model.action == Constant.CommentAction.DISLIKE) model.numDislike--
                    model.action = Constant.CommentAction.LIKE
                    model.isLiked = true
                    model.numLike++
                    notifyDataSetChanged()
                }
            }
        }
    }

}
