package com.brareto.sa.UIComponent.Delegate.Controller

import android.view.View
import android.widget.TextView
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.data.Model.OrderDetailsModel.Details
import de.hdodenhof.circleimageview.CircleImageView

/**
 * A text row of an order's details, shown as a message from the client (item_chat_user); image
 * is the client's avatar.
 */
class ChatTextHolder(itemView: View) : ParentRecyclerViewHolder(itemView) {
    fun onBindData(model: Details, image: String?) {
        containerView.findViewById<TextView>(R.id.tv_message)?.text = model.value
        containerView.findViewById<CircleImageView>(R.id.prof_img)?.loadImageFromUrl(image)
    }
}
