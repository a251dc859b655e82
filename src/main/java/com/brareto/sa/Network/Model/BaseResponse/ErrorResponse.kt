/*
 * Holds an error body's message and status for Gson to decode; it is Java-serializable and status
 * defaults to empty.
 */
package com.brareto.sa.Network.Model.BaseResponse

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ErrorResponse : Serializable {

    @SerializedName("message")
    var message: String? = null

    @SerializedName("status")
    var status: String = ""

}
