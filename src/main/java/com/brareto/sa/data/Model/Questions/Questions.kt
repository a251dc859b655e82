/*
 * Carries one question and its answer, read by Gson from the JSON keys que and ans, with a numeric
 * id.
 */
package com.brareto.sa.data.Model.Questions

import com.google.gson.annotations.SerializedName

data class Questions(@SerializedName("ans") var ans: String="",
                     @SerializedName("id") var id: Int=0,
                     @SerializedName("que") var que: String="")
