// Stand-in for the app's backend (stubs/server): one REST request (form, query and multipart fields,
// token, language) and the {value, msg, data} envelope it is answered with.
package com.brareto.sa.stub

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.URLDecoder
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

internal const val DEFAULT_LAT = 24.776208
internal const val DEFAULT_LNG = 46.700313

internal class Req(
    val path: String,
    val params: Map<String, String>,
    val files: Map<String, List<String>>,
    val token: String,
    val lang: String,
    val db: Db,
    val hub: SocketHub?
) {
    /** The message of a successful answer; handlers set it, a default is used otherwise. */
    var msg: String? = null

    fun t(en: String, ar: String) = if (lang == "ar") ar else en

    /** The first present field among the given names (the app's endpoints spell some differently). */
    fun p(vararg names: String): String? = names.asSequence().mapNotNull { params[it] }.firstOrNull()
    fun str(vararg names: String): String = p(*names)?.takeIf { it != "null" } ?: ""
    fun int(vararg names: String): Int? = p(*names)?.toDoubleOrNull()?.toInt()
    fun dbl(vararg names: String): Double? = p(*names)?.toDoubleOrNull()
    fun need(vararg names: String): String = str(*names).ifBlank { throw Fail(t("Missing field: ${names[0]}", "الحقل مطلوب: ${names[0]}")) }
    fun needInt(vararg names: String): Int = int(*names) ?: throw Fail(t("Missing field: ${names[0]}", "الحقل مطلوب: ${names[0]}"))
    val lat: Double get() = dbl("lat") ?: DEFAULT_LAT
    val lng: Double get() = dbl("long", "lng", "lang") ?: DEFAULT_LNG
    fun fileUrls(): List<String> = files.values.flatten()

    val userOrNull: JsonObject? by lazy { db.userByToken(token) }
    val user: JsonObject get() = userOrNull ?: throw Fail(t("Please log in first", "يرجى تسجيل الدخول أولاً"))
    val uid: Int get() = user.i("id")
}

internal fun envelope(ok: Boolean, msg: String, data: Any?): String =
    gson.toJson(obj("value" to if (ok) "1" else "0", "msg" to msg, "data" to data))

internal fun parseForm(text: String, into: MutableMap<String, String>) {
    text.split('&').filter { it.isNotEmpty() }.forEach {
        val k = URLDecoder.decode(it.substringBefore('='), "UTF-8")
        into[k] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }
}

/** Reads query, form-urlencoded or multipart fields; uploaded files are kept under [uploads] and named by their URL. */
internal fun readRequest(ex: HttpExchange, uploads: File, base: String): Pair<Map<String, String>, Map<String, List<String>>> {
    val params = LinkedHashMap<String, String>()
    val files = LinkedHashMap<String, MutableList<String>>()
    ex.requestURI.rawQuery?.let { parseForm(it, params) }
    val body = ex.requestBody.readBytes()
    val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
    if (type.startsWith("multipart/")) {
        val boundary = type.substringAfter("boundary=").substringBefore(';').trim('"')
        // ISO-8859-1 maps every byte to one char, so file bytes survive the split unchanged.
        for (chunk in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            if (chunk.startsWith("--") || chunk.isBlank()) continue
            val part = chunk.removePrefix("\r\n").removeSuffix("\r\n")
            val head = part.substringBefore("\r\n\r\n")
            val bytes = part.substringAfter("\r\n\r\n", "").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("[; ]name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (fileName == null) params[name] = String(bytes, Charsets.UTF_8)
            else {
                val stored = "${System.nanoTime()}_" + fileName.substringAfterLast('/').replace(Regex("[^A-Za-z0-9._-]"), "_")
                File(uploads, stored).writeBytes(bytes)
                files.getOrPut(name) { mutableListOf() }.add("${base}files/uploads/$stored")
            }
        }
    } else if (body.isNotEmpty() && !type.contains("json")) parseForm(String(body, Charsets.UTF_8), params)
    return params to files
}

internal fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
    ex.responseHeaders.add("Content-Type", type)
    ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    ex.responseBody.use { it.write(bytes) }
}

/** GET /files/...: an uploaded file, or for a seed image name a small generated picture of one colour. */
internal fun serveFile(ex: HttpExchange, uploads: File) {
    val name = ex.requestURI.path.substringAfterLast('/')
    val file = File(uploads, name)
    if (ex.requestURI.path.startsWith("/files/uploads/") && file.isFile) {
        val ext = name.substringAfterLast('.', "").lowercase()
        val type = when (ext) { "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "mp3" -> "audio/mpeg"; "3gp" -> "audio/3gpp"; else -> "application/octet-stream" }
        send(ex, 200, type, file.readBytes())
        return
    }
    send(ex, 200, "image/png", png(name.hashCode()))
}

/** A 48x48 PNG of one light colour picked from [seed], written by hand (no AWT needed). */
internal fun png(seed: Int): ByteArray {
    val rgb = (seed and 0x7f7f7f) or 0x606060
    val raw = ByteArrayOutputStream()
    repeat(48) { raw.write(0); repeat(48) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) } }
    val bytes = ByteArrayOutputStream()
    val data = DataOutputStream(bytes)
    data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    fun chunk(type: String, body: ByteArray) {
        val crc = CRC32(); crc.update(type.toByteArray()); crc.update(body)
        data.writeInt(body.size); data.write(type.toByteArray()); data.write(body); data.writeInt(crc.value.toInt())
    }
    val ihdr = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(48); writeInt(48); write(byteArrayOf(8, 2, 0, 0, 0)) } }
    chunk("IHDR", ihdr.toByteArray())
    val z = ByteArrayOutputStream()
    DeflaterOutputStream(z).use { it.write(raw.toByteArray()) }
    chunk("IDAT", z.toByteArray())
    chunk("IEND", ByteArray(0))
    return bytes.toByteArray()
}
