package com.brareto.sa.Network.SoketManager

import android.util.Log
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation
import com.google.gson.Gson
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject

/**
 * One socket.io connection to the chat server. The address is SOCKET_URL, or the system
 * property "sa.socket.url" when it is set. Only one connection is open at a time: connecting a
 * new manager closes the one before it.
 */
class SocketManager {
    var mListener: SocketManagerListener? = null
    private var mSocket: Socket? = null

    companion object {
        const val SOCKET_URL = "https://cp.chatapp.example:3000"
        private var current: SocketManager? = null
        val socketUrl: String
            get() = System.getProperty("sa.socket.url") ?: SOCKET_URL
    }

    /**
     * Opens the connection, building the socket on the first call; a connected socket is left as
     * it is.
     */
    fun tryToReconnect() {
        if (current !== this) current?.closeAndDisconnectSocket()
        current = this
        try {
            if (mSocket == null) {
                val options = IO.Options()
                options.forceNew = true
                options.reconnection = true
                mSocket = IO.socket(socketUrl, options)
                mSocket?.on(Socket.EVENT_CONNECT) { mListener?.onConnect() }
                mSocket?.on(Socket.EVENT_CONNECT_ERROR) { mListener?.onSocketFailed() }
                mSocket?.on(Constant.EmitKeyWord.LOGIN) { mListener?.onLoginWithSocket() }
                mSocket?.on(Constant.EmitKeyWord.SOCKET_ERROR) { args ->
                    mListener?.onSocketError(args.firstOrNull()?.toString()?.toIntOrNull() ?: 0)
                }
                mSocket?.on(Constant.EmitKeyWord.Trackorder) { args ->
                    val location = Gson().fromJson(args.firstOrNull()?.toString(), TrackerLocation::class.java)
                    if (location != null) mListener?.onLocationReseive(location)
                }
            }
            if (mSocket?.connected() != true)
                mSocket?.connect()
        } catch (e: Exception) {
            Log.e("socket", "" + e.message)
            mListener?.onSocketFailed()
        }
    }

    /**
     * Emits event with payload; a JSON text is sent as a JSON object.
     */
    fun emitMessage(event: String, payload: Any) {
        val data = if (payload is String) JSONObject(payload) else payload
        mSocket?.emit(event, data)
    }

    /**
     * Listens for the chat messages ("message"). Tracked positions ("trackorder") are listened for
     * from the start.
     */
    fun onGetLiveMessage() {
        mSocket?.off(Constant.EmitKeyWord.RECIVE_MESSAGE)
        mSocket?.on(Constant.EmitKeyWord.RECIVE_MESSAGE) { args ->
            val message = Gson().fromJson(args.firstOrNull()?.toString(), Messages::class.java)
            if (message != null) mListener?.onMessageReceived(message)
        }
    }

    fun closeAndDisconnectSocket() {
        mSocket?.off()
        mSocket?.disconnect()
        mSocket?.close()
        mListener = null
    }
}
