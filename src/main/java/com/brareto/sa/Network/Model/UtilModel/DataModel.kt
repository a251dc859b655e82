/*
 * Nests one Data under the JSON key data; if the key is absent, it holds a Data with an empty id.
 */
package com.brareto.sa.Network.Model.UtilModel

import com.google.gson.annotations.SerializedName

data class DataModel(
    @SerializedName("data")
    val `data`: Data = Data()
) {
    override fun toString(): String {
        return "DataModel(data=$data)"
    }
}
