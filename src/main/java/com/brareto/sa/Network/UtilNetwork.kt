package com.brareto.sa.Network.UtilNetwork

import java.io.File
import java.net.URLConnection
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Builds a multipart file part named [name] from the file at [path]; the file name is kept and
 * the content type is guessed from it ("image/" + "*" when unknown).
 */
fun onPrepareImagePart(name: String, path: String): MultipartBody.Part {
    val file = File(path)
    val type = URLConnection.guessContentTypeFromName(file.name) ?: "image/*"
    val body = RequestBody.create(MediaType.parse(type), file)
    return MultipartBody.Part.createFormData(name, file.name, body)
}
