package com.brareto.sa.data.Model.ConversationModel

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One chat message. type is one of Constant.ChatKeys (text, image, map, sound); sender is
 * Constant.UserType.user ("you") for the signed-in user's own messages. content holds the text,
 * the uploaded file name or URL, or for "map" the GeoModel JSON.
 */
class Messages : Serializable {
    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("sender")
    var sender: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("image_path")
    var imagePath: String? = null

    /**
     * The full address of an uploaded file: content as it is when it is already a URL, otherwise
     * under the chat uploads folder.
     */
    fun getimage(): String? {
        if (content == null || content!!.contains("http")) return content
        return "https://cp.app-server.example/chatuploads/$content"
    }

    /**
     * The location a "map" message carries, or null when content is not a GeoModel JSON.
     */
    fun onGetGeoModel(): GeoModel? {
        return try {
            Gson().fromJson(content, GeoModel::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
