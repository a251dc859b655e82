/*
 * Shows an order's Details list as chat-style rows, choosing a text layout or an image layout for
 * each item depending on whether its key equals "text". getItemViewType and onBindViewHolder each
 * run that test separately, so they must stay in step or the holder casts fail. image_url is read
 * when each row binds, so it needs to be set before rows appear.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.data.Model.OrderDetailsModel.Details

class OrderDetialsAdapter (context: Context, data: MutableList<Details?>)  : ParentRecyclerAdapter<Details>(context, data)
{
    var image_url:String? = null

    companion object{
        /**
         * These values only need to differ from each other, because onCreateViewHolder compares
         * viewType against the text one alone.
         */
        private const val VIEW_TYPE_MESSAGE_RECEIVED = 4
        private const val VIEW_TYPE_Image_MESSAGE_RECEIVED = 3
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int): Int {
        // For example, key "text" gives 4, which inflates item_chat_user as a ChatTextHolder, and
        // any other key, null included, gives 3, the image layout.
        return if (data.get(position).key=="text") {
            VIEW_TYPE_MESSAGE_RECEIVED
        } else {
            VIEW_TYPE_Image_MESSAGE_RECEIVED
        }
    }
    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        // The key is tested again here instead of checking the holder's class, so any change to
        // the test in getItemViewType must be made here too.
        if(data.get(position).key =="text"){
            val mHolder = viewHolder as ChatTextHolder
            mHolder.onBindData(data.get(position), image_url)
        }else{
            val mHolder = viewHolder as ImageViewHolder
            // Unlike the text holder, the image holder is also given the adapter's context.
            mHolder.onBindData(context,data.get(position), image_url)

        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : ParentRecyclerViewHolder {
        return if (viewType==VIEW_TYPE_MESSAGE_RECEIVED) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_user, parent, false)
            ChatTextHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_image_user, parent, false)
            ImageViewHolder(view)
        }
    }

 }
