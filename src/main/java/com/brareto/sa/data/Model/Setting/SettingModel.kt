/*
 * Carries two text settings read by Gson from the keys conditionControll and informationAbout,
 * each defaulting to an empty string.
 */
package com.brareto.sa.data.Model.Setting

import com.google.gson.annotations.SerializedName

data class SettingModel(@SerializedName("conditionControll") var conditionControll: String="",
                        @SerializedName("informationAbout") var informationAbout: String="")
