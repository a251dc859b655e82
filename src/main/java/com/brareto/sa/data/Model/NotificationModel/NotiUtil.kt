/*
 * Holds the nested "data" part of a notification as nullable fields that Gson fills from matching
 * JSON keys, and it is Serializable so it can travel inside one.
 */
package com.brareto.sa.data.Model.NotificationModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NotiUtil : Serializable {


    @SerializedName("bid_id")
    var bid_id:String? = null

    @SerializedName("conversation_id")
    var conversation_id:String? = null


    @SerializedName("order_id")
    var order_id:String? = null


    @SerializedName("place_name")
    var place_name:String? = null


    @SerializedName("place_ref")
    var place_ref:String? = null

    /**
     * Filled from the JSON key "store_id", not "place_id".
     */
    @SerializedName("store_id")
    var place_id:Int? = 0
}
