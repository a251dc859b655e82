/*
 * Maps JSON "desc" to detailsName and "name" to titleName, plus "image"; each string defaults to
 * empty.
 */
package com.brareto.sa.data.Model.IntroActivity

import com.google.gson.annotations.SerializedName

data class IntroModel(
    @SerializedName("desc")
    var detailsName:String = "",

    @SerializedName("image")
    var image:String = "",

    @SerializedName("name")
    var titleName:String = ""
)
