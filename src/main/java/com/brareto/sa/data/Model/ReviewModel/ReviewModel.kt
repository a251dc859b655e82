/*
 * Carries one review mapped by Gson from JSON, with its rating, comment, author fields and like
 * and dislike counters, and is java.io.Serializable so it can be written as a byte stream.
 */
package com.brareto.sa.data.Model.ReviewModel

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReviewModel :Serializable{
    @SerializedName("avatar")
    var avatar: String? = null
    @SerializedName("id")
    var id: Int=0
    @SerializedName("comment")
    var comment: String? = null
    @SerializedName("date")
    var date: String? = null
    @SerializedName("name")
    var name: String? = null
    /**
     * Stays null when the JSON has no rate.
     */
    @SerializedName("rate")
    var rate: Float? = null
    @SerializedName("num_like")
    var numLike: Int=0
    @SerializedName("is_liked")
    var isLiked: Boolean=false
    @SerializedName("num_dislike")
    var numDislike: Int=0
    @SerializedName("action")
    var action: String=""
}
