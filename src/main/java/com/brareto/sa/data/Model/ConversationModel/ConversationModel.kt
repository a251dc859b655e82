package com.brareto.sa.data.Model.ConversationModel

import com.brareto.sa.data.Model.OrderDetailsModel.OrderDetailsModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One order conversation as the server returns it: the order, both parties (yourinfo is the
 * signed-in user, seconduser the other side), the messages so far and the reasons offered when
 * the order is cancelled.
 */
class ConversationModel : Serializable {
    @SerializedName("order")
    var order: OrderDetailsModel? = null

    @SerializedName("yourinfo")
    var yourinfo: ConversationUser? = null

    @SerializedName("seconduser")
    var seconduser: ConversationUser? = null

    @SerializedName("messages")
    var messages: MutableList<Messages>? = null

    @SerializedName("reasons")
    private var reasons: List<ReasonModel>? = null

    fun getReasons(): List<ReasonModel>? {
        return reasons
    }
}
