/*
 * Generic envelope that carries any endpoint's payload in data, with the outcome string in status.
 */
package com.brareto.sa.Network.Model.BaseResponse

import com.google.gson.annotations.SerializedName

class GeneralResponse<T> {
    /**
     * Gson fills status from the JSON key value, not status.
     */
    @SerializedName("value")
    var status: String = ""

    /**
     * With no SerializedName, Gson reads data from the JSON key of the same name.
     */
    var data: T? = null

    @SerializedName("msg")
    var message: String? = null


    /**
     * True only for status 1 or 2. A missing value key keeps the empty default, which gives false.
     */
    val isRequestSuccess: Boolean
        get() = status == "1" || status == "2"
}
