/*
 * Plays chat voice messages through one MediaPlayer held in top-level variables, together with the
 * holder that shows it and that holder's row. A tap on the play button or avatar does one of two
 * things. On the current row it toggles pause. On any other row it releases the old player, resets
 * the old row and prepares the tapped message's content. While the clip plays, the row posts a
 * seek-bar message to the handler from onBindData every 100 ms, and onHunleResumeSoundmsg moves
 * the bar and posts again. Completion, a failed load and stopPlayer all end in releaseMediaPlayer.
 */
package com.brareto.sa.UIComponent.Conversation.Controllers

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import com.brareto.sa.Base.ParentRecyclerViewHolder
import com.brareto.sa.R
import com.brareto.sa.Utils.Extentions.loadImageFromUrl
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.ConversationModel.Messages

import de.hdodenhof.circleimageview.CircleImageView

import java.io.IOException

// Shared by all holders so that only one voice message plays at a time
var mediaPlayer : MediaPlayer? = null
/**
 * The holder whose views show the shared player. onBindData hands this role to whichever holder is
 * bound to playingPosition.
 */
var playingHolder : ChatSoundHolder? = null
/**
 * The row whose clip the shared player holds, shared like the player itself. -1 means no clip is
 * playing. It is reset after release so the next tap starts a new player.
 */
var playingPosition = -1
class ChatSoundHolder(itemView: View) : ParentRecyclerViewHolder(itemView), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    var uiUpdateHandler: Handler? = null
    var data : MutableList<Messages>? = null


    init {
        containerView.findViewById<ImageView>(R.id.ivPlayPause).setOnClickListener(this)
        containerView.findViewById<CircleImageView>(R.id.prof_img).setOnClickListener(this)
        containerView.findViewById<SeekBar>(R.id.sbProgress).setOnSeekBarChangeListener(this)
    }

    /**
     * When the bound row is the playing one, the previous playingHolder gets its play icon back
     * and this holder takes over. A scrolled RecyclerView may show that row in a different holder.
     */
    fun onBindData(position: Int, uiUpdateHandler: Handler, data: MutableList<Messages>) {
        this.uiUpdateHandler = uiUpdateHandler
        this.data = data
        containerView.findViewById<CircleImageView>(R.id.prof_img).loadImageFromUrl(data[position].avatar)
        if (position == playingPosition) {
            if (playingHolder != null)
                playingHolder!!.containerView.findViewById<ImageView>(R.id.ivPlayPause)?.setImageResource(R.drawable.play_white)
            playingHolder = this
            updatePlayingView()
        } else {
            updateNonPlayingView(this)
        }
    }

    override fun onClick(v: View) {
        val position = adapterPosition

        // On the same row, pause or resume, then update the icon and polling (below).
        if (position == playingPosition) {
            if (mediaPlayer!!.isPlaying) {

                mediaPlayer!!.pause()
            } else {
                mediaPlayer!!.start()
            }
        } else {
            // releaseMediaPlayer is not used here, so playingPosition keeps the new row instead of
            // falling back to -1.
            playingPosition = position
            if (mediaPlayer != null) {
                if (playingHolder != null)
                    // The old row is reset while playingHolder still points at it, so its pending
                    // seek-bar messages are removed too.
                    updateNonPlayingView(playingHolder!!)
                mediaPlayer!!.release()
            }
            playingHolder = this

            try {
                val path = data?.get(playingPosition)?.content
                startMediaPlayer(path)

            } catch (e: IOException) {
                e.printStackTrace()
                // A clip that does not load leaves no player behind, so the next tap loads it again.
                releaseMediaPlayer()
            }
            // The row shows the clip once it is prepared (see startMediaPlayer).
            return
        }
        updatePlayingView()
    }

    fun onHunleResumeSoundmsg(msg: Message): Boolean {
        // Returns true only for the seek-bar message. It posts again every 100 ms while a player
        // exists, so the loop ends once the player is released or the message is removed.
        if (msg.what == ChatAdapter.MSG_UPDATE_SEEK_BAR) {
            if (mediaPlayer != null) {
                val sbProgress = playingHolder?.containerView?.findViewById<SeekBar>(R.id.sbProgress)
                sbProgress?.progress = mediaPlayer!!.currentPosition

                uiUpdateHandler?.sendEmptyMessageDelayed(ChatAdapter.MSG_UPDATE_SEEK_BAR, 100)

            }

            return true
        }
        return false
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser)
            // Only drags by the user seek. Progress set by the polling loop would otherwise seek
            // the clip to where it already is.
            mediaPlayer!!.seekTo(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}


    @Throws(IOException::class)
    private fun startMediaPlayer(path: String?) {
        onPrintLog(path)
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setDataSource(path)
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // prepareAsync() buffers off the main thread. The clip starts, and the playing row shows
        // it, once the source is ready.
        mediaPlayer?.prepareAsync()
        mediaPlayer?.setOnPreparedListener { mp -> mp.start(); playingHolder?.updatePlayingView() }

        // Completion releases the player and sets playingPosition to -1, so tapping the row again
        // loads the clip afresh.
        mediaPlayer?.setOnCompletionListener { mediaPlayer -> releaseMediaPlayer() }
    }

    /**
     * Resets the playing row's views and stops its polling before releasing. playingHolder is left
     * set.
     */
    fun releaseMediaPlayer() {
        if (playingHolder != null) updateNonPlayingView(playingHolder!!)
        mediaPlayer?.release()
        mediaPlayer = null
        playingPosition = -1
    }

    /**
     * Does nothing when no player exists.
     */
    fun stopPlayer() {
        if (mediaPlayer != null) {
            releaseMediaPlayer()
        }
    }

    private fun updatePlayingView() {
        val sbProgress = containerView.findViewById<SeekBar>(R.id.sbProgress)
        // Both max and progress are in milliseconds, so a drag maps straight onto seekTo. For a
        // 30-second clip, max is 30000, and dragging to the middle gives seekTo(15000).
        sbProgress.max = mediaPlayer!!.duration
        sbProgress.progress = mediaPlayer!!.currentPosition
        sbProgress.isEnabled = true
        // A playing clip starts the polling loop and shows the pause icon. A paused one stops the
        // loop and shows play.
        if (mediaPlayer!!.isPlaying) {
            uiUpdateHandler?.sendEmptyMessageDelayed(ChatAdapter.MSG_UPDATE_SEEK_BAR, 100)
            containerView.findViewById<ImageView>(R.id.ivPlayPause).setImageResource(R.drawable.pause_whit)
        } else {
            uiUpdateHandler?.removeMessages(ChatAdapter.MSG_UPDATE_SEEK_BAR)
            containerView.findViewById<ImageView>(R.id.ivPlayPause).setImageResource(R.drawable.play_white)
        }
    }

    private fun updateNonPlayingView(holder: ChatSoundHolder) {
        // Polling is stopped only when the reset holder is the playing one. Other rows have no
        // messages of their own.
        if (holder === playingHolder) {
            Log.d("msg", ">>>>>>>>>>>>>>")
            uiUpdateHandler?.removeMessages(ChatAdapter.MSG_UPDATE_SEEK_BAR)
        }
        holder.containerView.findViewById<SeekBar>(R.id.sbProgress).isEnabled = false
        holder.containerView.findViewById<SeekBar>(R.id.sbProgress).progress = 0
        holder.containerView.findViewById<ImageView>(R.id.ivPlayPause).setImageResource(R.drawable.play_white)
    }
}
