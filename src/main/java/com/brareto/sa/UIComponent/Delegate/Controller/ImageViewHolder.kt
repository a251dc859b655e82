/*
 * Binds an image message row: the sender avatar goes into the circular `prof_img` view, and the
 * message image goes into `chat_msgs`. Tapping the image opens a dialog showing the same URL at
 * full size.
 */
package com.brareto.sa.UIComponent.Delegate.Controller

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.loadImageFullFromUrl
import com.brareto.sa.data.Model.OrderDetailsModel.Details
import de.hdodenhof.circleimageview.CircleImageView

class ImageViewHolder (itemView:View): ParentRecyclerViewHolder(itemView){

    /**
     * `image` is the avatar URL and `model.value` the message image URL. With a null `context`,
     * taps on the image do nothing.
     */
    fun onBindData(     context: Context?,model:Details,image:String?){
        containerView.findViewById<CircleImageView>(R.id.prof_img).loadImageFromUrl(image)
        containerView.findViewById<ImageView>(R.id.chat_msgs).loadImageFullFromUrl(model.value)
        // The listener is replaced on every bind, so a recycled holder opens the image of the row
        // it currently shows.
        containerView.findViewById<ImageView>(R.id.chat_msgs).setOnClickListener {
            // Shows the image at full size in a dialog
            if (context != null) {
                val fullImage = ImageView(context)
                fullImage.loadImageFullFromUrl(model.value)
                AlertDialog.Builder(context).setView(fullImage).show()
            }
        }

    }
}
