/*
 * Wraps one string id read from the JSON key id; if the key is absent, the id stays empty.
 */
package com.brareto.sa.Network.Model.UtilModel

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("id")
    val id: String = ""
) {
    override fun toString(): String {
        return "Data(id=$id)"
    }
}
