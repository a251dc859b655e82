package com.brareto.sa.Network.SoketManager.EmitModels

/**
 * Payload of the "adduser" emit: joins client (the signed-in user's id) to a conversation.
 */
class AddUserModel {
    var client: Int = 0
    var conversation: Int? = null
}
