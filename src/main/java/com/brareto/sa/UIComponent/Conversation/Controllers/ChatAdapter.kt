/*
 * Adapts a list of chat messages to a RecyclerView. Each row gets one of six view types, chosen by
 * whether the sender is "you" and by the message type, and the matching layout is inflated. Rows
 * are then bound through the holder class for that type. Sound holders receive a Handler built on
 * this adapter, so their messages return through handleMessage. onAddMessage appends a message to
 * the end and scrolls to it.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brareto.sa.Base.ParentRecyclerAdapter
import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.Listners.OnGetImageSelected
import com.brareto.sa.R
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.ConversationModel.Messages

class ChatAdapter(context: Context, data: List<Messages>, var recyclerView: RecyclerView) : ParentRecyclerAdapter<Messages>(context, data),
    Handler.Callback {
    /**
     * Passed on to image holders so that taps on a chat image reach the screen. It may stay null.
     */
    var mLiastner: OnGetImageSelected? = null
    /**
     * -1 means no sound message is playing.
     */
    private var playingPosition = -1
    /**
     * Handler(this) delivers messages to handleMessage on the looper of the thread that creates
     * the adapter.
     */
    private val uiUpdateHandler = Handler(this)


    override fun getItemCount(): Int {
        return data.size

    }

    override fun getItemViewType(position: Int): Int {
        // For example, sender "you" with a text message gives 1, and any other sender with a sound
        // message gives 6. Any type other than text or sound, maps included, falls to the image
        // view types 2 or 3.
        return if (data[position].sender == "you")
            if (data[position].type == Constant.ChatKeys.messgaeText) VIEW_TYPE_MESSAGE_SENT
            else if (data[position].type == Constant.ChatKeys.messgaeSound) VIEW_TYPE_MESSAGE_VOICE
            else VIEW_TYPE_Image_MESSAGE_SENT

        else
            if (data[position].type == Constant.ChatKeys.messgaeText) VIEW_TYPE_MESSAGE_RECEIVED
            else if (data[position].type == Constant.ChatKeys.messgaeSound) VIEW_TYPE_MESSAGE_VOICE_Receive
            else VIEW_TYPE_Image_MESSAGE_RECEIVED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentRecyclerViewHolder {
        Log.e("view", ">>>" + viewType)
        // Sent and received text both use ChatTextHolder, both voice types use ChatSoundHolder,
        // and types 2 and 3 use ChatImageMapHolder. Only the inflated layout differs between them.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            return ChatTextHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_sender, parent, false)
            )
        } else if (viewType == VIEW_TYPE_Image_MESSAGE_SENT) {
            return ChatImageMapHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_image_sender, parent, false)
            )
        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            return ChatTextHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_user, parent, false)
            )
        }else if (viewType == VIEW_TYPE_MESSAGE_VOICE) {
            return ChatSoundHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.recycler_chat_voice, parent, false)
            )
        }else if (viewType == VIEW_TYPE_MESSAGE_VOICE_Receive) {
            return ChatSoundHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_chat_voice_sender, parent, false)
            )
        }
        // Everything not matched above, which is the received image or map type 3, lands here.
        return ChatImageMapHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_image_user, parent, false)
        )
    }

    override fun onBindViewHolder(viewHolder: ParentRecyclerViewHolder, position: Int) {
        val model = data[position]
        // The casts follow the same mapping from message type as getItemViewType. Text rows always
        // hold a ChatTextHolder, sound rows a ChatSoundHolder, and all other rows a
        // ChatImageMapHolder.
        if (model.type == Constant.ChatKeys.messgaeText) {
            (viewHolder as ChatTextHolder).onBindData(model)
        } else if (model.type == Constant.ChatKeys.messgaeSound) {
            (viewHolder as ChatSoundHolder).onBindData(position, uiUpdateHandler, data)

        } else {
            viewHolder as ChatImageMapHolder
            // Image and map rows share one holder. A type that is neither image nor map binds
            // nothing new.
            if (model.type == Constant.ChatKeys.messgaeImage) {
                viewHolder.onBindData(context, model, mLiastner);
            } else if (model.type == Constant.ChatKeys.messgaeMap) {
                viewHolder.onStartMap(context, model);
            }
        }

    }

    override fun handleMessage(msg: Message): Boolean {

        // the holder whose sound is currently playing handles the seek bar updates
        return if (playingHolder != null) playingHolder!!.onHunleResumeSoundmsg(msg) else false

    }

    /**
     * The message is appended at the end, and only the inserted position is notified, so existing
     * rows are not rebound. With 5 messages the new one lands at index 5, and the list scrolls to
     * it.
     */
    fun onAddMessage(messages: Messages) {
        messages.onPrintLog()
        data.add(data.size, messages)
        notifyItemInserted(data.size - 1)
        recyclerView.smoothScrollToPosition(data.size - 1)
        messages.onPrintLog()
    }

    companion object {
        /**
         * These values must stay distinct because onCreateViewHolder picks the layout and holder
         * from them.
         */
        private  val VIEW_TYPE_MESSAGE_SENT = 1
        private val VIEW_TYPE_Image_MESSAGE_SENT = 2
        private val VIEW_TYPE_Image_MESSAGE_RECEIVED = 3
        private val VIEW_TYPE_MESSAGE_RECEIVED = 4
        private val VIEW_TYPE_MESSAGE_VOICE = 5
        private val VIEW_TYPE_MESSAGE_VOICE_Receive = 6

        val MSG_UPDATE_SEEK_BAR = 1845
    }

}
