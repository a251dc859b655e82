package com.brareto.sa.Network.SoketManager

import com.brareto.sa.data.Model.ConversationModel.Messages
import com.brareto.sa.data.Model.SockeEmmitModel.TrackerLocation

/**
 * Events of the chat socket. They arrive on the socket's own thread.
 */
interface SocketManagerListener {
    fun onConnect()
    fun onSocketFailed()
    fun onLoginWithSocket()
    fun onSocketError(code: Int)
    fun onMessageReceived(message: Messages)
    fun onLocationReseive(location: TrackerLocation)
}
