// Stand-in for the app's backend (stubs/server): how stored records are answered, shaped as the
// app's Gson models read them (UserData, Place, PlaceGoogleModel, OrderDetailsModel, ...).
package com.brareto.sa.stub

import com.google.gson.JsonObject

internal const val NEAR_KM = 50.0

internal fun money(v: Double): String = if (v == Math.floor(v)) v.toLong().toString() else (Math.round(v * 100) / 100.0).toString()

internal fun ratingOf(db: Db, userId: Int): Pair<Float, Int> {
    val rs = db.all("reviews").filter { it.i("user_id") == userId }
    return (if (rs.isEmpty()) 0f else (rs.sumOf { it.d("rate") } / rs.size).toFloat()) to rs.size
}

/** UserData: the record without its secrets, plus the token in use and the counts the profile shows. */
internal fun userView(r: Req, u: JsonObject, token: String? = r.token): JsonObject {
    val v = u.copy()
    listOf("password", "tokens", "code", "coupons", "device").forEach { v.remove(it) }
    val id = u.i("id")
    val (rate, count) = ratingOf(r.db, id)
    val mine = r.db.all("orders").filter { it.i("user_id") == id || it.i("provider_id") == id }
    val done = mine.filter { it.s("status_") == "finished" }
    v.put("token", token ?: "").put("rate", rate).put("num_rating", count.toString()).put("num_comments", count)
        .put("num_orders", mine.size)
        .put("total_bills", money(done.filter { it.i("user_id") == id }.sumOf { it.d("order_price") + it.d("price") }))
        .put("total_delivery_fees", money(done.filter { it.i("provider_id") == id }.sumOf { it.d("price") }))
    return v
}

/** ConversationUser: one party of a conversation. */
internal fun partyView(db: Db, u: JsonObject?, provider: Boolean): JsonObject =
    obj("id" to (u?.i("id") ?: 0), "name" to u?.s("name"), "avatar" to u?.s("avatar"), "phone" to u?.s("phone"),
        "rate" to ratingOf(db, u?.i("id") ?: 0).first, "is_provider" to provider)

internal fun storeDistance(s: JsonObject, lat: Double, lng: Double): Double =
    (listOf(km(lat, lng, s.d("lat"), s.d("lng"))) + s.objs("branches").map { km(lat, lng, it.d("lat"), it.d("lng")) }).minOrNull()!!

internal fun storeRating(db: Db, storeId: Int): Pair<Float, Int> {
    val rs = db.all("reviews").filter { it.i("store_id") == storeId }
    return (if (rs.isEmpty()) 0f else (rs.sumOf { it.d("rate") } / rs.size).toFloat()) to rs.size
}

/** HomeData.Place: one row of a store list. */
internal fun placeView(db: Db, s: JsonObject, lat: Double, lng: Double): JsonObject {
    val (rate, _) = storeRating(db, s.i("id"))
    val special = s.s("special") == "true"
    return obj("id" to s.i("id"), "name" to s.s("name"), "icon" to s.s("icon"), "address" to s.s("address"),
        "distance" to money(storeDistance(s, lat, lng)), "rate" to money(rate.toDouble()), "offer" to s.s("offer").ifEmpty { "false" },
        "offer_amount" to s.s("offer_amount"), "place_id" to s.s("place_id"), "place_ref" to s.s("place_ref"),
        "is_delever" to (s.s("delivery") == "true"), "is_special_store" to special, "lat" to s.d("lat"), "lng" to s.d("lng"))
        .put("hub_id", s.s("hub_id")).put("hub_code", s.s("hub_code"))
}

internal fun branchViews(s: JsonObject, lat: Double, lng: Double) =
    s.objs("branches").map { b -> obj("id" to b.i("id"), "address" to b.s("address"), "lat" to b.d("lat"), "lng" to b.d("lng"), "distance" to money(km(lat, lng, b.d("lat"), b.d("lng")))) }

/** PlaceGoogleModel: a store's page (header, menu, opening hours). */
internal fun storeView(db: Db, s: JsonObject, lat: Double, lng: Double): JsonObject {
    val v = s.copy()
    val (rate, count) = storeRating(db, s.i("id"))
    listOf("branches", "category", "special", "delivery").forEach { v.remove(it) }
    v.put("distance", money(storeDistance(s, lat, lng))).put("rate", rate).put("num_rating", count).put("num_comments", count)
        .put("currency", "SAR").put("offer", s.s("offer").ifEmpty { "false" }).put("paymentMethods", db.section("settings").arr("paymentMethods"))
    return v
}

internal fun reviewView(db: Db, rv: JsonObject, viewer: Int?): JsonObject {
    val author = db.byId("users", rv.i("author_id"))
    val likes = rv.arr("likes").map { it.asInt }
    val dislikes = rv.arr("dislikes").map { it.asInt }
    return obj("id" to rv.i("id"), "name" to (author?.s("name") ?: ""), "avatar" to (author?.s("avatar") ?: ""), "comment" to rv.s("comment"),
        "date" to rv.s("date"), "rate" to rv.d("rate"), "num_like" to likes.size, "num_dislike" to dislikes.size,
        "is_liked" to (viewer != null && viewer in likes),
        "action" to when (viewer) { in likes -> "like"; in dislikes -> "dislike"; else -> "" })
}

internal fun statusText(r: Req, status: String) = when (status) {
    "open" -> r.t("Waiting for offers", "بانتظار العروض")
    "inprogress" -> r.t("In progress", "قيد التنفيذ")
    "finished" -> r.t("Finished", "منتهي")
    else -> r.t("Cancelled", "ملغي")
}

internal fun paymentName(db: Db, key: String) =
    db.section("settings").objs("paymentMethods").firstOrNull { it.s("key") == key }?.s("name") ?: key

/** OrderDetailsModel: an order with its parties, prices and distances (from lat/lng when given). */
internal fun orderView(r: Req, o: JsonObject, lat: Double? = null, lng: Double? = null): JsonObject {
    val db = r.db
    val v = o.copy()
    val client = db.byId("users", o.i("user_id"))
    val provider = db.byId("users", o.i("provider_id"))
    val store = db.byId("stores", o.i("store_id"))
    val delivery = o.d("price")
    val orderPrice = o.d("order_price")
    val fee = db.section("settings").d("contract_delivery_price")
    v.remove("place_name"); v.remove("icon"); v.remove("products")
    v.put("store_name", o.s("place_name")).put("store_icon", o.s("icon")).put("store_type", store?.s("category") ?: "")
        .put("username", client?.s("name")).put("avatar", client?.s("avatar")).put("rating", ratingOf(db, o.i("user_id")).first)
        .put("provider_id", if (provider == null) "" else provider.i("id").toString()).put("provider_name", provider?.s("name") ?: "")
        .put("provider_avatar", provider?.s("avatar") ?: "").put("provider_rate", ratingOf(db, o.i("provider_id")).first)
        .put("paymentMethod_", o.s("payment_type")).put("paymentMethod", paymentName(db, o.s("payment_type")))
        .put("price", money(delivery)).put("delivery_price", money(delivery)).put("order_price", money(orderPrice))
        .put("total_price", money(orderPrice + delivery - Math.min(o.d("discount"), delivery))).put("priceBefore", money(orderPrice + delivery))
        .put("deserved_balance", money(delivery)).put("currency", "SAR").put("status", statusText(r, o.s("status_")))
        .put("num_bids", db.all("bids").count { it.i("order_id") == o.i("id") && it.s("status") == "pending" })
        .put("app_percentage", db.section("settings").s("app_percentage"))
        .put("expected_price_msg", r.t("Expected delivery price", "سعر التوصيل المتوقع") + " ${money(o.d("min_expected_price"))} - ${money(o.d("max_expected_price"))}")
        .put("branches", if (store == null) emptyList<JsonObject>() else branchViews(store, lat ?: DEFAULT_LAT, lng ?: DEFAULT_LNG))
        .put("hub_id", store?.s("hub_id") ?: "").put("hub_code", store?.s("hub_code") ?: "")
        .put("distance_to_store", if (lat == null || lng == null) 0.0 else km(lat, lng, o.d("receive_lat"), o.d("receive_long")))
        .put("distance_to_client", km(o.d("receive_lat"), o.d("receive_long"), o.d("deliver_lat"), o.d("deliver_long")))
    if (o.s("has_contract") == "true")
        v.put("barq_total_price", money(orderPrice)).put("barq_delivery_price_app_percentage", money(fee)).put("total_price", money(orderPrice + fee))
    return v
}

/** OrderModel (delegate lists) and the near / waiting rows: the order summary with details as one text. */
internal fun orderRow(r: Req, o: JsonObject, lat: Double, lng: Double): JsonObject {
    val client = r.db.byId("users", o.i("user_id"))
    val toStore = km(lat, lng, o.d("receive_lat"), o.d("receive_long"))
    val toClient = km(o.d("receive_lat"), o.d("receive_long"), o.d("deliver_lat"), o.d("deliver_long"))
    return obj("id" to o.i("id"), "avatar" to client?.s("avatar"), "client_name" to client?.s("name"),
        "conversation_id" to o.i("conversation_id"), "currency" to "SAR", "date" to o.s("date"), "deliver_time" to o.s("deliver_time"),
        "details" to o.s("description"), "distance_to_client" to toClient, "distance_to_store" to toStore,
        "store_icon" to o.s("icon"), "store_name" to o.s("place_name"),
        "price" to money(o.d("price")), "status_" to o.s("status_"), "status" to statusText(r, o.s("status_")),
        "rate" to ratingOf(r.db, o.i("user_id")).first.toDouble())
}

internal fun bidView(r: Req, b: JsonObject, o: JsonObject, best: Double): JsonObject {
    val p = r.db.byId("users", b.i("provider_id"))
    val (rate, count) = ratingOf(r.db, b.i("provider_id"))
    return obj("id" to b.i("id"), "order_id" to b.i("order_id"), "avatar" to p?.s("avatar"), "provider_name" to p?.s("name"),
        "provider_id" to b.i("provider_id"), "price" to b.d("price"), "deliver_time" to o.s("deliver_time"), "rating" to rate,
        "num_rating" to count.toString(), "currency" to "SAR", "best_offer" to (b.d("price") == best), "lower" to (if (b.d("price") == best) "true" else "false"),
        "num_bids" to r.db.all("bids").count { it.i("order_id") == o.i("id") && it.s("status") == "pending" },
        "distance_provider_to_store" to km(b.d("dep_lat"), b.d("dep_long"), o.d("receive_lat"), o.d("receive_long")),
        "distance_provider_to_client" to km(b.d("dep_lat"), b.d("dep_long"), o.d("deliver_lat"), o.d("deliver_long")))
}

/** Messages: "you" for the viewer's own messages, "socend" for the other side's. */
internal fun messageView(db: Db, m: JsonObject, viewer: Int): JsonObject {
    val sender = db.byId("users", m.i("sender_id"))
    return obj("id" to m.i("id"), "conversation_id" to m.i("conversation_id"), "sender_id" to m.i("sender_id"),
        "receiver_id" to m.i("receiver_id"), "sender" to if (m.i("sender_id") == viewer) "you" else "socend",
        "avatar" to sender?.s("avatar"), "type" to m.s("type"), "content" to m.s("content"),
        "image_path" to if (m.s("type") == "image") m.s("content") else null, "date" to m.s("date"), "orderStep" to m.s("orderStep"))
}

internal fun conversationView(r: Req, c: JsonObject): JsonObject {
    val me = r.uid
    val order = r.db.byId("orders", c.i("order_id")) ?: throw Fail(r.t("Order not found", "الطلب غير موجود"))
    val iAmProvider = c.i("provider_id") == me
    val other = r.db.byId("users", if (iAmProvider) c.i("client_id") else c.i("provider_id"))
    return obj("id" to c.i("id"), "order" to orderView(r, order, r.dbl("lat"), r.dbl("long")),
        "yourinfo" to partyView(r.db, r.user, iAmProvider), "seconduser" to partyView(r.db, other, !iAmProvider),
        "messages" to r.db.all("messages").filter { it.i("conversation_id") == c.i("id") }.map { messageView(r.db, it, me) },
        "reasons" to r.db.all("reasons").map { obj("id" to it.i("id"), "reason" to it.s(r.lang).ifEmpty { it.s("en") }) })
}

internal fun ticketView(db: Db, tk: JsonObject): JsonObject {
    val v = tk.copy()
    val order = db.byId("orders", tk.i("order_id"))
    val u = db.byId("users", tk.i("user_id"))
    v.remove("conversation_id")
    return v.put("store_name", order?.s("place_name") ?: "").put("store_icon", order?.s("icon") ?: "")
        .put("username", u?.s("name") ?: "").put("avatar", u?.s("avatar") ?: "")
}

internal fun notificationView(n: JsonObject): JsonObject {
    val data = obj("bid_id" to n.s("bid_id"), "conversation_id" to n.s("conversation_id"), "order_id" to n.s("order_id"),
        "place_name" to n.s("place_name"), "place_ref" to "", "store_id" to n.i("store_id"))
    return obj("id" to n.i("id"), "key" to n.s("key"), "text" to n.s("text"), "name" to n.s("place_name"), "date" to n.s("date"),
        "seen" to n.s("seen"), "user_id" to n.i("user_id"), "bid_id" to n.s("bid_id"), "conversation_id" to n.i("conversation_id"),
        "place_id" to n.s("store_id"), "image" to null, "data" to data)
}
