/*
 * Describes one notification as Gson reads it: ids, text, status and seen flag as flat fields,
 * plus a nested NotiUtil under "data".
 */
package com.brareto.sa.data.Model.NotificationModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NotificationModel : Serializable {

    @SerializedName("bid_id")
    var bid_id:String? = null

    /**
     * Int here, while the nested NotiUtil keeps its conversation_id as a String.
     */
    @SerializedName("conversation_id")
    var conversation_id:Int = 0

    /**
     * NotiUtil is Serializable too, which Java serialization of this object needs when data is
     * non-null.
     */
    @SerializedName("data")
    var data:NotiUtil? = null

    @SerializedName("date")
    var date:String? = null

    @SerializedName("id")
    var id:Int = 0

    @SerializedName("image")
    var image:String? = null

    @SerializedName("key")
    var key:String? = null

    @SerializedName("name")
    var name:String? = null

    @SerializedName("order_status")
    var order_status:String? = null

    @SerializedName("place_id")
    var place_id:String? = null

    @SerializedName("place_ref")
    var place_ref:String? = null

    @SerializedName("seen")
    var seen:String? = null

    @SerializedName("text")
    var text:String? = null

    @SerializedName("user_id")
    var user_id:Int = 0
}
