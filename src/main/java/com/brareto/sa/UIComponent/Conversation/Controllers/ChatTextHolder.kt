/*
 * Binds a text message's content and sender avatar into whichever row layout the holder was
 * inflated from. Both views are looked up with safe calls, so a layout lacking one of them still
 * binds the other.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.view.View
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.ConversationModel.Messages
import de.hdodenhof.circleimageview.CircleImageView

/**
 * A text message row (item_chat_sender for own messages, item_chat_user for the other side's).
 */
class ChatTextHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
    fun onBindData(model: Messages) {
        containerView.findViewById<TextView>(R.id.tv_message)?.text = model.content
        containerView.findViewById<CircleImageView>(R.id.prof_img)?.loadImageFromUrl(model.avatar)
    }
}
