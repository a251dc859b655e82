/*
 * Keeps one process-wide socket session for a chat or a live-tracking screen and turns its events
 * into UI updates. Screens store their state here (conversation, adapter, presenter, map and
 * marker), then call onTracker or ConnectToSocket. When the listener's onConnect fires, mType
 * decides whether an add-user or an add-tracker payload is emitted. Incoming messages and
 * locations are handled on the UI thread of context, which must be a ParentActivity, and update
 * the adapter, the presenter and the marker. Outgoing messages, orders and locations are turned
 * into JSON with Util.onConvertObjToJson and emitted through the current socketManager.
 */
package com.brareto.sa.Network.SoketManager

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.brareto.sa.Base.ParentActivity
import com.brareto.sa.Network.SoketManager.EmitModels.AddUserModel
import com.brareto.sa.Network.SoketManager.EmitModels.SendMessageModel
import com.brareto.sa.UIComponent.Conversation.Controllers.ChatAdapter
import com.brareto.sa.UIComponent.Conversation.Presenter.ChatPresenter
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.userSettting
import com.brareto.sa.Utils.Utilities.MapUtil
import com.brareto.sa.Utils.Utilities.Util
import com.brareto.sa.data.Model.ConversationModel.ConversationModel
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.OrderSModel
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerModel
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/**
 * Because this is an object, every field is shared by all screens, so the screen that set them
 * last decides where callbacks go.
 */
object SocketRepository : SocketManagerListener {
    var context: Context? = null
    var mPresenter: ChatPresenter? = null
    var adapter: ChatAdapter? = null
    /**
     * Starts as ADDUSER, so a plain ConnectToSocket with no onTracker call joins the chat
     * conversation.
     */
    var mType: String? = Constant.EmitKeyWord.ADDUSER
    var socketManager: SocketManager? = null
    var mConversationModel: ConversationModel? = null
    /**
     * These payload objects are reused and overwritten on each onConnect rather than built anew.
     */
    val model = AddUserModel()
    val mTracker = TrackerModel()
    /**
     * One MediaPlayer is shared by every playSound call; each call resets it before loading the sound.
     */
    val mediaPlayer = MediaPlayer()
    var marker: Marker? = null
    var map: GoogleMap? = null
    /**
     * Runs on the UI thread of context. A failure while loading the asset is only printed, and
     * start is still called afterwards.
     */
    fun playSound() {
        (context as ParentActivity).runOnUiThread {
            try {
                mediaPlayer.reset()
                val aFD = context?.assets?.openFd("new_message.mp3")
                mediaPlayer.setDataSource(aFD!!.fileDescriptor, aFD.startOffset, aFD.length)
                aFD.close()
                mediaPlayer.prepare()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mediaPlayer.start()
        }
    }


    /**
     * Each call makes a fresh SocketManager and drops the reference to the previous one.
     */
    fun ConnectToSocket() {
        socketManager = SocketManager()
        socketManager?.tryToReconnect()
        socketManager?.mListener = this

    }

    override fun onConnect() {
        Log.e("work", "work")
        // Any other mType value emits nothing on connect.
        if (mType == Constant.EmitKeyWord.ADDUSER) {
            if (mConversationModel != null) {
                model.client = userSettting.userId
                model.conversation = mConversationModel?.order?.conversationId
                socketManager?.emitMessage(
                    Constant.EmitKeyWord.ADDUSER,
                    Util.onConvertObjToJson(model)!!
                )

            }
        } else if (mType == Constant.EmitKeyWord.ADDTRACKER) {
            // Roles are mirrored: a provider sends the other user as tracker_id and itself as
            // user_id, and otherwise the other user is user_id and this user is tracker_id. Both
            // branches need mConversationModel, yourinfo and seconduser to be non-null.
            if (mConversationModel?.yourinfo!!.is_provider) {
                mTracker.tracker_id = mConversationModel?.seconduser!!.id
                mTracker.user_id = mConversationModel?.yourinfo!!.id
            } else {
                mTracker.user_id = mConversationModel?.seconduser!!.id
                mTracker.tracker_id = mConversationModel?.yourinfo!!.id
            }
            socketManager?.emitMessage(
                Constant.EmitKeyWord.ADDTRACKER,
                Util.onConvertObjToJson(mTracker)!!
            )
        }
    }

    /**
     * The failure, login and error callbacks are empty, so these events cause no UI change.
     */
    override fun onSocketFailed() {
    }

    override fun onLoginWithSocket() {

    }

    override fun onSocketError(code: Int) {

    }

    fun onDisconnect() {
        socketManager?.closeAndDisconnectSocket()
    }

    fun onLiveMessage() {
        socketManager?.onGetLiveMessage()
    }

    /**
     * Every received message is shown as coming from the second user, with that user's avatar,
     * whatever the payload held.
     */
    override fun onMessageReceived(message: Messages) {
        (context as ParentActivity).runOnUiThread {
            message.avatar = mConversationModel?.seconduser?.avatar
            message.sender = Constant.UserType.socend
            if (message.type==Constant.ChatKeys.messgaeSound){
                // sound messages may arrive as bare file names; prefix them with the upload location
                if (!message?.content?.contains("http")!!){
                    message.content = "${"https://cp.chatapp.example/chatuploads/"}${message?.content}"
                }
            }
            adapter?.onAddMessage(message)
            mPresenter?.onUpgradeSteps()
            playSound()
            Util.onPrintLog(message)
        }

    }

    override fun onLocationReseive(location: TrackerLocation) {
        (context as ParentActivity).runOnUiThread {
            // no map yet (it may never come up): no marker to move
            MapUtil.animateMarker(map ?: return@runOnUiThread, marker ?: return@runOnUiThread, LatLng(location.lat, location.lng), false)
        }
    }

    /**
     * The network payload always carries messageOrFilUrl, while the local bubble built below shows
     * file for any non-text type, so the sender's view and the emitted content can differ.
     */
    fun onSendMessage(messageOrFilUrl: String?, file: String?, type: String?, order_step: String?) {
        val model = SendMessageModel(
            messageOrFilUrl,
            mConversationModel?.order?.conversationId,
            mConversationModel?.seconduser?.id,
            mConversationModel?.yourinfo?.id
        )
        model.type = type
        model.orderStep = order_step
        model.time_zone = userSettting.timeZone
        val messages = Messages()
        messages.avatar = userSettting.userData!!.avatar
        messages.sender = Constant.UserType.user
        messages.type = type
        if (type == Constant.ChatKeys.messgaeText) {
            messages.content = messageOrFilUrl
        } else {
            messages.content = file
        }
        // The bubble is added and the sound played before the emit, so the message shows even when
        // socketManager is null and nothing is sent.
        adapter?.onAddMessage(messages)
        playSound()
        socketManager?.emitMessage(
            Constant.EmitKeyWord.SENDMESSAGE,
            Util.onConvertObjToJson(model)!!
        )
    }

    fun onOrderSuccess(model: OrderSModel) {
        val data = Util.onConvertObjToJson(model)!!
        Log.i("testSocket", "onSendOrderSuccsModel:$data ")
        // an order is made from screens with no socket open: connect, the emits below go out once connected
        ConnectToSocket()
        // The same order JSON is emitted under two event names, NEW_ORDER first and CREATE_ORDER
        // second.
        socketManager?.emitMessage(
            Constant.EmitKeyWord.NEW_ORDER,
            Util.onConvertObjToJson(model)!!
        )
        socketManager?.emitMessage(
            Constant.EmitKeyWord.CREATE_ORDER,
            Util.onConvertObjToJson(model)!!
        )
    }

    fun onTracker(
        conversationModel: ConversationModel,
        type: String,
        map: GoogleMap?,
        marker: Marker?
    ) {
        // These fields must be set before ConnectToSocket, because onConnect reads mType and
        // mConversationModel to choose what to emit, and onLocationReseive moves marker on map.
        mConversationModel = conversationModel
        mType = type
        this.map = map
        this.marker = marker
        ConnectToSocket()
    }

    /**
     * With no socketManager yet, the location is not sent and nothing reports it.
     */
    fun onSendLocation(model: TrackerLocation) {
        socketManager?.emitMessage(
            Constant.EmitKeyWord.UPDATELOCATOON,
            Util.onConvertObjToJson(model)!!
        )
    }


}
