package com.brareto.sa.Network.SoketManager.EmitModels

/**
 * Payload of the "sendmessage" emit. The property names are the wire keys.
 */
class SendMessageModel(
    var content: String?,
    var conversation: Int?,
    var receiver: Int?,
    var sender: Int?
) {
    var type: String? = null
    var orderStep: String? = null
    var time_zone: String? = null
}
