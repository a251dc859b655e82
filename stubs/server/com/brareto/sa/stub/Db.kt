// Stand-in for the app's backend (stubs/server): the in-memory state, seeded from /seed.json, and JSON helpers.
package com.brareto.sa.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

/** A call that cannot be served: answered with value "0" and this message. */
internal class Fail(msg: String) : Exception(msg)

internal fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(toJson(it)) } }
    else -> gson.toJsonTree(v)
}

internal fun obj(vararg kv: Pair<String, Any?>): JsonObject = JsonObject().apply { kv.forEach { add(it.first, toJson(it.second)) } }

internal fun JsonObject.put(k: String, v: Any?): JsonObject { add(k, toJson(v)); return this }
internal fun JsonObject.s(k: String): String {
    val e = get(k) ?: return ""
    return if (e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
}
internal fun JsonObject.i(k: String): Int = s(k).toDoubleOrNull()?.toInt() ?: 0
internal fun JsonObject.d(k: String): Double = s(k).toDoubleOrNull() ?: 0.0
internal fun JsonObject.arr(k: String): JsonArray = getAsJsonArray(k) ?: JsonArray().also { add(k, it) }
internal fun JsonObject.objs(k: String): List<JsonObject> = arr(k).map { it.asJsonObject }
internal fun JsonObject.copy(): JsonObject = deepCopy()

/** A JSON tree as plain maps and lists (what the socket.io server's Jackson writes out). */
internal fun plain(e: JsonElement?): Any? = when {
    e == null || e.isJsonNull -> null
    e.isJsonObject -> LinkedHashMap<String, Any?>().apply { e.asJsonObject.entrySet().forEach { put(it.key, plain(it.value)) } }
    e.isJsonArray -> e.asJsonArray.map { plain(it) }
    e.asJsonPrimitive.isBoolean -> e.asBoolean
    e.asJsonPrimitive.isNumber -> e.asDouble.let { if (it == Math.floor(it) && Math.abs(it) < 1e15) it.toLong() else it }
    else -> e.asString
}

internal fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())

/** Great-circle distance in km between two points (haversine), rounded to 2 decimals. */
internal fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = 6371.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
    return Math.round(r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0
}

/**
 * The whole state: one JSON object whose arrays (users, stores, orders, ...) are the tables.
 * "{base}" in the seed text stands for the server's own address (seed images are served by it).
 */
internal class Db(seedText: String, base: String) {
    val root: JsonObject = JsonParser.parseString(seedText.replace("{base}", base)).asJsonObject

    fun table(name: String): JsonArray = root.arr(name)
    fun all(name: String): List<JsonObject> = table(name).map { it.asJsonObject }
    fun byId(name: String, id: Int?): JsonObject? = all(name).firstOrNull { it.i("id") == id }
    fun nextId(name: String): Int = (all(name).maxOfOrNull { it.i("id") } ?: 0) + 1
    fun insert(name: String, o: JsonObject): JsonObject { o.addProperty("id", nextId(name)); table(name).add(o); return o }
    fun delete(name: String, o: JsonObject) { table(name).remove(o) }
    fun section(name: String): JsonObject = root.getAsJsonObject(name) ?: JsonObject().also { root.add(name, it) }

    fun userByToken(token: String): JsonObject? =
        if (token.isEmpty()) null else all("users").firstOrNull { u -> u.arr("tokens").any { it.asString == token } }

    /** A notification for one user, as the FCM push would carry it (key, order / conversation ids). */
    fun notify(userId: Int, key: String, text: String, orderId: Int = 0, conversationId: Int = 0, bidId: Int = 0) {
        val order = byId("orders", orderId)
        insert("notifications", obj("user_id" to userId, "key" to key, "text" to text, "date" to now(), "seen" to "false",
            "order_id" to orderId, "conversation_id" to conversationId, "bid_id" to bidId,
            "store_id" to (order?.i("store_id") ?: 0), "place_name" to (order?.s("place_name") ?: "")))
        println("[stub] notify user $userId: $key $text")
    }
}
