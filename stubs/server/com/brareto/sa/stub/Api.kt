// Stand-in for the app's backend (stubs/server): every REST path of the app's *EndPoint interfaces,
// doing the real work on the in-memory state.
package com.brareto.sa.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import kotlin.random.Random

internal typealias Handler = (Req) -> Any?

private fun phoneKey(p: String) = p.filter { it.isDigit() }.trimStart('0')
private fun byPhone(r: Req, phone: String) = phoneKey(phone).takeIf { it.isNotEmpty() }?.let { k -> r.db.all("users").firstOrNull { phoneKey(it.s("phone")) == k } }
private fun bySocial(r: Req, id: String) = id.takeIf { it.isNotBlank() }?.let { s -> r.db.all("users").firstOrNull { it.s("social_id") == s } }

private fun issueToken(u: JsonObject): String = UUID.randomUUID().toString().replace("-", "").also { u.arr("tokens").add(it) }

/** A fresh 4-digit code each time; the log line stands in for the SMS. */
private fun sendCode(u: JsonObject) {
    val code = (1000 + Random.nextInt(9000)).toString()
    u.put("code", code)
    println("activation code for ${u.s("phone")}: $code")
}

private fun newUser(r: Req, vararg kv: Pair<String, Any?>): JsonObject = r.db.insert("users", obj(
    "name" to "", "email" to "", "phone" to "", "password" to "", "avatar" to r.db.section("settings").s("default_avatar"),
    "type" to "user", "delegate" to "false", "active" to "false", "terms_agreed" to "false", "social_id" to "", "balance" to "0",
    "country_iso" to "SA", "city_id" to "", "gender" to "", "date" to now(), "time_zone" to "Asia/Riyadh", "ui_type" to "categories",
    "google_key" to "", "telegram" to "", "lat" to DEFAULT_LAT.toString(), "long" to DEFAULT_LNG.toString(), "address" to "", "tokens" to JsonArray()
).also { o -> kv.forEach { o.put(it.first, it.second) } })

private fun device(r: Req, u: JsonObject) { r.p("device_id")?.let { u.put("device_id", it) } }

private fun myOrder(r: Req, id: Int?): JsonObject {
    val o = r.db.byId("orders", id) ?: throw Fail(r.t("Order not found", "الطلب غير موجود"))
    if (o.i("user_id") != r.uid && o.i("provider_id") != r.uid) throw Fail(r.t("This order is not yours", "هذا الطلب ليس لك"))
    return o
}

/** The UtilModel answer of a call that only does something: its message (and order). */
private fun done(r: Req, msg: String, o: JsonObject?): JsonObject {
    r.msg = msg
    return obj("msg" to msg, "order_id" to (o?.i("id") ?: 0), "conversation_id" to (o?.i("conversation_id") ?: 0))
}

private fun delegate(r: Req): JsonObject =
    r.user.takeIf { it.s("delegate") == "true" } ?: throw Fail(r.t("Only delegates can do this", "هذه الخدمة للمناديب فقط"))

private fun page(r: Req, key: String): JsonObject {
    val p = r.db.section("pages").getAsJsonObject(key)
    val text = p.s(r.lang).ifEmpty { p.s("en") }
    return obj("about" to text, "privacy" to text, "terms" to text, "content" to text)
}

private fun settings(r: Req): JsonObject {
    val st = r.db.section("settings")
    val codes = r.userOrNull?.arr("coupons")?.map { it.asString } ?: emptyList()
    return obj("paymentMethods" to st.arr("paymentMethods"), "app_percentage" to st.s("app_percentage"), "currency" to "SAR",
        "usercopouns" to st.objs("coupons").filter { it.s("code") in codes }.map { obj("code" to it.s("code"), "value" to it.s("value"), "isSelect" to false) })
}

/** Stores near lat/long (haversine, within NEAR_KM), by category slug and name, 10 a page; nextPageToken is "" on the last page. */
private fun stores(r: Req, cats: String, name: String): JsonObject {
    val lat = r.lat; val lng = r.lng
    val slugs = cats.split(',').map { it.trim() }.filter { it.isNotEmpty() && it != "all" && it != "null" }
    val found = r.db.all("stores")
        .filter { slugs.isEmpty() || it.s("category") in slugs }
        .filter { name.isBlank() || it.s("name").contains(name.trim(), true) || it.s("name_ar").contains(name.trim(), true) }
        .map { it to storeDistance(it, lat, lng) }.filter { it.second <= NEAR_KM }.sortedBy { it.second }
    val pageNo = (r.int("page") ?: r.str("next_page_token").removePrefix("page").toIntOrNull() ?: 1).coerceAtLeast(1)
    val slice = found.drop((pageNo - 1) * 10).take(10).map { placeView(r.db, it.first, lat, lng) }
    val next = if (found.size > pageNo * 10) "page${pageNo + 1}" else ""
    return obj("places" to slice, "next_page_token" to next)
}

private fun storeByPlace(r: Req) = r.db.all("stores").firstOrNull {
    (r.str("place_id").isNotEmpty() && it.s("place_id") == r.str("place_id")) || (r.str("place_ref").isNotEmpty() && it.s("place_ref") == r.str("place_ref"))
} ?: throw Fail(r.t("Place not found", "المكان غير موجود"))

private fun storeReviews(r: Req, storeId: Int) =
    r.db.all("reviews").filter { it.i("store_id") == storeId }.sortedByDescending { it.i("id") }.map { reviewView(r.db, it, r.userOrNull?.i("id")) }

private fun savedPlaces(r: Req) = r.db.all("places").filter { it.i("user_id") == r.uid }
    .map { obj("id" to it.i("id"), "name" to it.s("name"), "address" to it.s("address"), "lat" to it.d("lat"), "long" to it.d("long")) }

private fun ordersOf(r: Req, field: String, vararg statuses: String) =
    r.db.all("orders").filter { it.i(field) == r.uid && it.s("status_") in statuses }.sortedByDescending { it.i("id") }

/** The cart the app sends as JSON text: [{name, price, qty, sku, serial_no, ...}]. */
private fun products(text: String): List<JsonObject> =
    try { JsonParser.parseString(text).asJsonArray.map { it.asJsonObject } } catch (e: Exception) { emptyList() }

private fun createOrder(r: Req): JsonObject {
    val u = r.user
    val store = r.db.byId("stores", r.int("store_id"))
    val coupon = r.str("coupon")
    var discount = 0.0
    if (coupon.isNotBlank()) {
        val c = r.db.section("settings").objs("coupons").firstOrNull { it.s("code").equals(coupon, true) }
            ?: throw Fail(r.t("This coupon is not valid", "الكوبون غير صالح"))
        discount = c.d("value")
    }
    val deliverLat = r.dbl("deliver_lat") ?: throw Fail(r.t("Choose the delivery location", "اختر موقع التسليم"))
    val products = products(r.str("products"))
    val description = r.str("description").ifBlank { products.joinToString("\n") { "${it.i("qty")} x ${it.s("name").trim()}" } }
    val contract = store != null && store.s("hub_code").isNotBlank()
    val o = r.db.insert("orders", obj(
        "user_id" to u.i("id"), "provider_id" to 0, "store_id" to (store?.i("id") ?: 0),
        "place_id" to r.str("place_id").ifBlank { store?.s("place_id") ?: "" }, "place_ref" to r.str("place_ref").ifBlank { store?.s("place_ref") ?: "" },
        "place_name" to r.str("place_name").ifBlank { store?.s("name") ?: "" }, "icon" to r.str("icon").ifBlank { store?.s("icon") ?: "" },
        "receive_address" to r.str("receive_address").ifBlank { store?.s("address") ?: "" },
        "receive_lat" to (r.dbl("receive_lat") ?: store?.d("lat") ?: deliverLat), "receive_long" to (r.dbl("receive_long") ?: store?.d("lng") ?: r.dbl("deliver_long")),
        "deliver_address" to r.str("deliver_address"), "deliver_lat" to deliverLat, "deliver_long" to (r.dbl("deliver_long") ?: 0.0),
        "deliver_time" to r.str("deliver_time").ifBlank { "1" }, "min_expected_price" to (r.dbl("min_expected_price") ?: 0.0),
        "max_expected_price" to (r.dbl("max_expected_price") ?: 0.0), "description" to description,
        // as the app reads them: the text under key "text", then each image's URL under "image"
        "details" to listOf(obj("key" to "text", "value" to description)) + r.fileUrls().map { obj("key" to "image", "value" to it) },
        "products" to r.str("products"), "images" to r.fileUrls(), "coupon" to coupon, "discount" to discount,
        "payment_type" to r.str("payment_type").ifBlank { "cash" }, "payment_status" to 0, "status_" to "open", "orderStep" to "",
        "price" to "0", "order_price" to money(products.sumOf { it.d("price") * it.i("qty") }), "have_invoice" to "false",
        "conversation_id" to 0, "date" to now(), "has_contract" to contract.toString(), "store_status" to if (contract) "pending" else "",
        "barq_order_status" to "", "courier_name" to "", "courier_mobile" to ""))
    r.db.all("users").filter { it.s("delegate") == "true" && it.i("id") != u.i("id") && km(it.d("lat"), it.d("long"), o.d("receive_lat"), o.d("receive_long")) <= NEAR_KM }
        .forEach { r.db.notify(it.i("id"), if (store != null) "newStoreOrder" else "newOrder", r.t("A new order near you", "طلب جديد بالقرب منك"), o.i("id")) }
    r.msg = r.t("Your order was sent, wait for the delegates' offers", "تم إرسال طلبك، انتظر عروض المناديب")
    return obj("order_id" to o.i("id"), "store_id" to o.i("store_id"), "key" to "newOrder", "order_status" to "open",
        "title" to o.s("place_name"), "message_en" to "Order #${o.i("id")} was sent", "message_ar" to "تم إرسال الطلب رقم ${o.i("id")}", "msg" to r.msg)
}

private fun agreeBid(r: Req): JsonObject {
    val bid = r.db.byId("bids", r.int("bid_id")) ?: throw Fail(r.t("Offer not found", "العرض غير موجود"))
    val o = myOrder(r, bid.i("order_id"))
    if (o.s("status_") != "open" || bid.s("status") != "pending") throw Fail(r.t("This offer is no longer available", "هذا العرض لم يعد متاحاً"))
    if (r.str("action") != "agree") {
        bid.put("status", "refused")
        r.msg = r.t("Offer refused", "تم رفض العرض")
        return obj("order_id" to o.i("id"), "msg" to r.msg)
    }
    r.db.all("bids").filter { it.i("order_id") == o.i("id") && it.s("status") == "pending" }.forEach { it.put("status", "refused") }
    bid.put("status", "accepted")
    val c = r.db.insert("conversations", obj("order_id" to o.i("id"), "client_id" to o.i("user_id"), "provider_id" to bid.i("provider_id"), "date" to now()))
    o.put("status_", "inprogress").put("provider_id", bid.i("provider_id")).put("price", money(bid.d("price"))).put("conversation_id", c.i("id"))
    r.db.notify(bid.i("provider_id"), "agreeBid", r.t("Your offer was accepted", "تم قبول عرضك"), o.i("id"), c.i("id"), bid.i("id"))
    r.msg = r.t("Offer accepted", "تم قبول العرض")
    return obj("conversation_id" to c.i("id"), "order_id" to o.i("id"), "msg" to r.msg)
}

private fun createOffer(r: Req): JsonObject {
    val me = delegate(r)
    val o = r.db.byId("orders", r.int("order_id")) ?: throw Fail(r.t("Order not found", "الطلب غير موجود"))
    if (o.s("status_") != "open" || o.s("has_contract") == "true") throw Fail(r.t("This order is no longer open", "هذا الطلب لم يعد متاحاً"))
    if (o.i("user_id") == me.i("id")) throw Fail(r.t("You can't bid on your own order", "لا يمكنك تقديم عرض على طلبك"))
    val price = r.dbl("price")?.takeIf { it > 0 } ?: throw Fail(r.t("Enter the price first", "أدخل السعر أولاً"))
    val bid = r.db.all("bids").firstOrNull { it.i("order_id") == o.i("id") && it.i("provider_id") == me.i("id") && it.s("status") == "pending" }
        ?: r.db.insert("bids", obj("order_id" to o.i("id"), "provider_id" to me.i("id"), "status" to "pending"))
    bid.put("price", price).put("dep_lat", r.dbl("dep_lat") ?: me.d("lat")).put("dep_long", r.dbl("dep_long", "dep_lng") ?: me.d("long")).put("date", now())
    r.db.notify(o.i("user_id"), "applyBid", r.t("A new offer on your order", "عرض جديد على طلبك"), o.i("id"), bidId = bid.i("id"))
    r.msg = r.t("Your offer was sent", "تم إرسال عرضك")
    return obj("bid_id" to bid.i("id"), "order_id" to o.i("id"), "msg" to r.msg)
}

private fun conversationOf(r: Req): JsonObject {
    val c = r.db.byId("conversations", r.int("conversation_id", "id"))
        ?: r.db.all("conversations").firstOrNull { it.i("order_id") == r.int("order_id") }
        ?: throw Fail(r.t("Conversation not found", "المحادثة غير موجودة"))
    if (c.i("client_id") != r.uid && c.i("provider_id") != r.uid) throw Fail(r.t("This conversation is not yours", "هذه المحادثة ليست لك"))
    return c
}

private fun makeBill(r: Req): JsonObject {
    val o = myOrder(r, r.int("order_id"))
    if (o.i("provider_id") != r.uid) throw Fail(r.t("Only the delegate makes the bill", "الفاتورة يصدرها المندوب"))
    val cost = r.dbl("price", "cost") ?: throw Fail(r.t("Enter the price first", "أدخل السعر أولاً"))
    val image = r.fileUrls().firstOrNull() ?: ""
    o.put("order_price", money(cost)).put("have_invoice", "true").put("invoice_image", image)
    r.hub?.store(o.i("conversation_id"), r.uid, o.i("user_id"), if (image.isEmpty()) "text" else "image",
        image.ifEmpty { r.t("Bill", "فاتورة") + ": ${money(cost)} SAR" }, "invoice")
    r.db.notify(o.i("user_id"), "createInvoice", r.t("The delegate sent the bill", "أرسل المندوب الفاتورة"), o.i("id"), o.i("conversation_id"))
    return done(r, r.t("The bill was sent", "تم إرسال الفاتورة"), o)
}

private fun cancelOrder(r: Req): JsonObject {
    val o = myOrder(r, r.int("order_id"))
    if (o.s("status_") == "finished" || o.s("status_") == "closed") throw Fail(r.t("This order is already closed", "هذا الطلب مغلق"))
    val reason = r.db.byId("reasons", r.int("reason", "reason_id"))?.s("en") ?: ""
    if (o.i("provider_id") == r.uid) {
        // the delegate withdraws: the order goes back to waiting for offers
        r.db.byId("conversations", o.i("conversation_id"))?.put("closed", "true")
        r.db.notify(o.i("user_id"), "withdrawOrder", r.t("The delegate withdrew from your order", "انسحب المندوب من طلبك"), o.i("id"), o.i("conversation_id"))
        r.db.all("bids").filter { it.i("order_id") == o.i("id") && it.s("status") == "accepted" }.forEach { it.put("status", "withdrawn") }
        o.put("status_", "open").put("provider_id", 0).put("price", "0").put("conversation_id", 0).put("withdraw_reason", reason)
            .put("have_invoice", "false").put("order_price", money(products(o.s("products")).sumOf { it.d("price") * it.i("qty") }))
    } else {
        o.put("status_", "closed").put("store_status", if (o.s("has_contract") == "true") "canceled" else "").put("cancel_reason", reason)
        if (o.i("provider_id") != 0) r.db.notify(o.i("provider_id"), "cancelOrder", r.t("The client cancelled the order", "ألغى العميل الطلب"), o.i("id"), o.i("conversation_id"))
    }
    return done(r, r.t("The order was cancelled", "تم إلغاء الطلب"), o)
}

private fun payFromBalance(r: Req): JsonObject {
    val o = myOrder(r, r.int("order_id"))
    if (o.i("payment_status") == 1) throw Fail(r.t("This order is already paid", "تم دفع هذا الطلب"))
    val total = orderView(r, o).d("total_price")
    val balance = r.user.d("balance")
    if (balance < total) throw Fail(r.t("Your balance is not enough", "رصيدك غير كافٍ"))
    r.user.put("balance", money(balance - total))
    r.db.byId("users", o.i("provider_id"))?.let { it.put("balance", money(it.d("balance") + total)) }
    o.put("payment_status", 1).put("payment_type", "balance")
    return done(r, r.t("Paid from your balance", "تم الدفع من رصيدك"), o)
}

private fun review(r: Req, target: String, id: Int?): JsonObject {
    if (id == null || r.db.byId(if (target == "store_id") "stores" else "users", id) == null) throw Fail(r.t("Not found", "غير موجود"))
    val rate = r.dbl("rate") ?: throw Fail(r.t("Choose a rating", "اختر التقييم"))
    r.db.insert("reviews", obj(target to id, "author_id" to r.uid, "rate" to rate, "comment" to r.str("comment"), "date" to now(), "likes" to JsonArray(), "dislikes" to JsonArray()))
    return done(r, r.t("Thank you for your rating", "شكراً لتقييمك"), null)
}

private fun editProfile(r: Req): JsonObject {
    val u = r.user
    listOf("name", "email", "city_id", "gender").forEach { k -> r.str(k).takeIf { it.isNotBlank() }?.let { u.put(k, it) } }
    r.files["avatar"]?.firstOrNull()?.let { u.put("avatar", it) }
    if (u.s("name").isNotBlank()) u.put("terms_agreed", "true")
    r.msg = r.t("Your profile was updated", "تم تحديث ملفك الشخصي")
    return userView(r, u)
}

private fun deviceSettings(r: Req): JsonObject = r.user.getAsJsonObject("device")
    ?: obj("show_ads" to "true", "near_orders_notify" to "true", "orders_notify" to "true").also { r.user.add("device", it) }

internal val routes: Map<String, Handler> = mapOf(
    // ---- GeneralEndPoint
    "intro" to { r: Req -> r.db.all("intro").map { obj("name" to it.s("name_" + r.lang).ifEmpty { it.s("name") }, "desc" to it.s("desc_" + r.lang).ifEmpty { it.s("desc") }, "image" to it.s("image")) } },
    "countries" to { r: Req -> val cs = r.db.all("countries"); obj("countries" to cs, "currentCountry" to cs.first().copy().also { it.remove("cities"); it.remove("flag") }) },
    "about_app" to { r: Req -> page(r, "about") },
    "privacy" to { r: Req -> page(r, "privacy") },
    "terms" to { r: Req -> page(r, "terms") },
    "settings" to { r: Req -> settings(r) },
    "user/condition" to { r: Req -> r.db.section("condition") },
    "share_title" to { r: Req -> r.db.section("share") },
    "faqs" to { r: Req -> r.db.all("faqs").map { obj("id" to it.i("id"), "que" to it.s("que_" + r.lang).ifEmpty { it.s("que_en") }, "ans" to it.s("ans_" + r.lang).ifEmpty { it.s("ans_en") }) } },

    // ---- AuthenticationEndPoint
    "signIn" to { r: Req ->
        val u = byPhone(r, r.need("phone"))?.takeIf { it.s("password").isNotEmpty() && it.s("password") == r.str("password") }
            ?: throw Fail(r.t("Wrong phone or password", "رقم الجوال أو كلمة المرور غير صحيحة"))
        device(r, u); userView(r, u, issueToken(u))
    },
    "signUp" to { r: Req ->
        if (byPhone(r, r.need("phone")) != null) throw Fail(r.t("This phone is already registered", "رقم الجوال مسجل مسبقاً"))
        val u = newUser(r, "name" to r.need("name"), "phone" to r.str("phone"), "email" to r.str("email"), "password" to r.need("password"),
            "country_iso" to r.str("country_iso"), "city_id" to r.str("city_id"), "device_id" to r.str("device_id"), "terms_agreed" to "true")
        sendCode(u)
        r.msg = r.t("Account created, enter the activation code", "تم إنشاء الحساب، أدخل كود التفعيل")
        userView(r, u, issueToken(u))
    },
    "sendActivation" to { r: Req -> sendCode(r.user); r.msg = r.t("The activation code was sent", "تم إرسال كود التفعيل"); userView(r, r.user) },
    "accountActivation" to { r: Req ->
        val u = r.user
        if (u.s("code").isEmpty() || u.s("code") != r.str("code").trim()) throw Fail(r.t("Wrong activation code", "كود التفعيل غير صحيح"))
        u.put("active", "true").remove("code")
        r.msg = r.t("Your account is active", "تم تفعيل حسابك"); userView(r, u)
    },
    "forgetPassword" to { r: Req ->
        val u = byPhone(r, r.need("phone")) ?: throw Fail(r.t("No account uses this phone", "لا يوجد حساب بهذا الرقم"))
        sendCode(u); r.msg = r.t("The code was sent", "تم إرسال الكود"); userView(r, u, "")
    },
    "resetPassword" to { r: Req ->
        val code = r.need("activitionCode", "code")
        val u = r.userOrNull?.takeIf { it.s("code") == code } ?: r.db.all("users").firstOrNull { it.s("code") == code }
            ?: throw Fail(r.t("Wrong code", "الكود غير صحيح"))
        u.put("password", r.need("password")).put("active", "true").remove("code")
        r.msg = r.t("Your password was changed", "تم تغيير كلمة المرور"); userView(r, u, issueToken(u))
    },
    "mobileLogin" to { r: Req ->
        val phone = r.need("phone")
        val social = r.str("social_id")
        var u = byPhone(r, phone)
        val s = bySocial(r, social)
        if (u == null && s != null) u = s.put("phone", phone)
        else if (u != null && social.isNotBlank() && s != u) { s?.put("social_id", ""); u.put("social_id", social) }
        if (u == null) u = newUser(r, "phone" to phone)
        u.put("country_iso", r.str("country_iso").ifBlank { u.s("country_iso") }); device(r, u)
        sendCode(u)
        r.msg = r.t("Enter the activation code sent to your phone", "أدخل كود التفعيل المرسل إلى جوالك")
        userView(r, u, issueToken(u))
    },
    "checkUserSignInSocial" to { r: Req ->
        val id = r.need("social_id")
        val u = bySocial(r, id) ?: newUser(r, "name" to r.str("name"), "email" to r.str("email"), "social_id" to id, "active" to "true")
        device(r, u); userView(r, u, issueToken(u))
    },

    // ---- HomeEndPoint
    "home" to { r: Req -> stores(r, "", "") },
    "nearstores" to { r: Req -> stores(r, r.str("cats"), "") },
    "searchStores" to { r: Req -> stores(r, r.str("slug"), r.str("name")) },
    "HomeAds2" to { r: Req ->
        val u = r.userOrNull
        val near = r.db.all("stores").map { it to storeDistance(it, r.lat, r.lng) }.filter { it.second <= NEAR_KM }.sortedBy { it.second }.map { it.first }
        val able = u != null && u.s("delegate") == "true" && u.d("balance") > -100
        obj("ads" to r.db.all("ads"), "categories" to r.db.all("categories"), "bottomAd" to r.db.all("bottomAds"),
            "sliders" to near.filter { it.s("offer") == "true" }.map { s -> placeView(r.db, s, r.lat, r.lng).put("desc", s.s("address")) },
            "slider_type" to "ads", "firstStore" to listOf(r.db.section("specialOrderTile")) + near.filter { it.s("special") == "true" }.map { placeView(r.db, it, r.lat, r.lng) },
            "able_to_deliver" to if (u?.s("delegate") == "true") able.toString() else "true",
            "able_to_deliver_text" to r.t("Your balance is too low to deliver orders, please pay the app's fees", "رصيدك لا يسمح بتوصيل الطلبات، يرجى سداد مستحقات التطبيق"),
            "able_to_deliver_remaining" to money(100 + (u?.d("balance") ?: 0.0)), "able_to_deliver_url" to r.db.section("settings").s("delegate_url"),
            "preventSpecialOrders" to "false", "preventSpecialOrdersText" to "")
    },
    "storeDetails" to { r: Req ->
        val s = r.db.byId("stores", r.int("store_id")) ?: throw Fail(r.t("Store not found", "المتجر غير موجود"))
        obj("branches" to branchViews(s, r.lat, r.lng), "paymentMethods" to r.db.section("settings").arr("paymentMethods"),
            "delegate" to (r.userOrNull?.s("delegate") == "true"), "store" to storeView(r.db, s, r.lat, r.lng))
    },
    "nearProviders" to { r: Req -> storeView(r.db, storeByPlace(r), r.lat, r.lng) },
    "storeComments" to { r: Req -> storeReviews(r, r.needInt("store_id")) },
    "likeStoreComment" to { r: Req ->
        val rv = r.db.byId("reviews", r.int("comment_id")) ?: throw Fail(r.t("Comment not found", "التعليق غير موجود"))
        val me = r.uid
        val (mine, other) = if (r.str("action") == "dislike") rv.arr("dislikes") to rv.arr("likes") else rv.arr("likes") to rv.arr("dislikes")
        other.remove(toJson(me))
        if (!mine.remove(toJson(me))) mine.add(me)
        storeReviews(r, rv.i("store_id"))
    },

    // ---- OrdersEndPoint
    "createOrder" to { r: Req -> createOrder(r) },
    "useractiveOrders" to { r: Req -> ordersOf(r, "user_id", "open", "inprogress").map { orderView(r, it) } },
    "userfinishedOrders" to { r: Req -> ordersOf(r, "user_id", "finished", "closed").map { orderView(r, it) } },
    "orderDetails" to { r: Req -> r.user; orderView(r, r.db.byId("orders", r.int("order_id")) ?: throw Fail(r.t("Order not found", "الطلب غير موجود")), r.lat, r.lng) },
    "viewBids" to { r: Req ->
        val o = myOrder(r, r.int("order_id"))
        val bids = r.db.all("bids").filter { it.i("order_id") == o.i("id") && it.s("status") == "pending" }.sortedBy { it.d("price") }
        obj("data" to bids.map { bidView(r, it, o, bids.first().d("price")) }, "paymentMethod" to o.s("payment_type"))
    },
    "viewBid" to { r: Req ->
        val b = r.db.byId("bids", r.int("bid_id")) ?: throw Fail(r.t("Offer not found", "العرض غير موجود"))
        val o = myOrder(r, b.i("order_id"))
        orderView(r, o).put("bid", bidView(r, b, o, b.d("price")))
    },
    "agreeBid" to { r: Req -> agreeBid(r) },
    "nearWaitingOrders" to { r: Req ->
        r.db.all("orders").filter { it.s("status_") == "open" && it.s("has_contract") != "true" && it.i("user_id") != r.userOrNull?.i("id") }
            .filter { o -> (r.int("store_id") ?: 0) == 0 || o.i("store_id") == r.int("store_id") }
            .filter { o -> r.str("place_id").isEmpty() || o.s("place_id") == r.str("place_id") }
            .filter { o -> r.str("place_ref").isEmpty() || o.s("place_ref") == r.str("place_ref") }
            .map { orderRow(r, it, r.lat, r.lng) }.filter { it.d("distance_to_store") <= NEAR_KM }.sortedBy { it.d("distance_to_store") }
    },

    // ---- DelegateEndPoint
    "getNearPlaces" to { r: Req ->
        val me = delegate(r)
        me.put("lat", r.lat.toString()).put("long", r.lng.toString())
        r.db.all("orders").filter { it.s("status_") == "open" && it.s("has_contract") != "true" && it.i("user_id") != me.i("id") }
            .map { orderRow(r, it, r.lat, r.lng).put("details", it.arr("details")) }
            .filter { it.d("distance_to_store") <= NEAR_KM }.sortedBy { it.d("distance_to_store") }
    },
    "getActiveOrders" to { r: Req -> delegate(r); ordersOf(r, "provider_id", "inprogress").map { orderRow(r, it, r.user.d("lat"), r.user.d("long")) } },
    "getFinishOrders" to { r: Req -> delegate(r); ordersOf(r, "provider_id", "finished", "closed").map { orderRow(r, it, r.user.d("lat"), r.user.d("long")) } },
    "createOffer" to { r: Req -> createOffer(r) },

    // ---- ConversationEndPoint
    "getConversation" to { r: Req -> conversationView(r, conversationOf(r)) },
    "paymentChange" to { r: Req ->
        val o = myOrder(r, r.int("order_id"))
        val key = r.need("payment_type", "type")
        if (r.db.section("settings").objs("paymentMethods").none { it.s("key") == key }) throw Fail(r.t("Unknown payment method", "طريقة دفع غير معروفة"))
        o.put("payment_type", key)
        done(r, r.t("The payment method was changed", "تم تغيير طريقة الدفع"), o)
    },
    "makeBill" to { r: Req -> makeBill(r) },
    "createTicket" to { r: Req ->
        val tk = r.db.insert("tickets", obj("user_id" to r.uid, "subject" to r.need("subject", "title"), "text" to r.need("message", "text"),
            "details" to r.str("message", "text"), "conversation_id" to (r.int("conversation_id") ?: 0),
            // the app sends the conversation's id as order_id too: the order is the conversation's
            "order_id" to (r.db.byId("conversations", r.int("conversation_id"))?.i("order_id") ?: r.int("order_id") ?: 0),
            "images" to r.fileUrls(), "status" to "open", "answer" to "", "make_satisfied" to "", "date" to now()))
        r.msg = r.t("Your complaint was sent", "تم إرسال الشكوى")
        obj("ticket_id" to tk.i("id"), "msg" to r.msg)
    },
    "clientCancelOrder" to { r: Req -> cancelOrder(r) },
    "rateStore" to { r: Req -> review(r, "store_id", r.int("store_id")) },
    "ratUser" to { r: Req -> review(r, "user_id", r.int("user_id")) },
    "balancePayInvoice" to { r: Req -> payFromBalance(r) },
    "uploadChatFile" to { r: Req ->
        r.user
        val url = r.fileUrls().firstOrNull() ?: throw Fail(r.t("No file", "لا يوجد ملف"))
        obj("content" to url, "url" to url, "name" to url.substringAfterLast('/'))
    },

    // ---- UserEndPoint
    "addCoupon" to { r: Req ->
        val c = r.db.section("settings").objs("coupons").firstOrNull { it.s("code").equals(r.need("coupon").trim(), true) }
            ?: throw Fail(r.t("This coupon is not valid", "الكوبون غير صالح"))
        val mine = r.user.arr("coupons")
        if (mine.any { it.asString == c.s("code") }) throw Fail(r.t("You already added this coupon", "أضفت هذا الكوبون من قبل"))
        mine.add(c.s("code"))
        r.t("The coupon was added", "تمت إضافة الكوبون").also { r.msg = it }
    },
    "savePlace" to { r: Req ->
        val id = r.int("id")
        val old = id?.let { r.db.byId("places", it)?.takeIf { p -> p.i("user_id") == r.uid } ?: throw Fail(r.t("Place not found", "المكان غير موجود")) }
        if (old != null && r.p("lat") == null) r.db.delete("places", old)
        else {
            val p = old ?: r.db.insert("places", obj("user_id" to r.uid))
            p.put("lat", r.dbl("lat") ?: throw Fail(r.t("Choose the location", "اختر الموقع"))).put("long", r.dbl("long") ?: 0.0)
                .put("address", r.str("address")).put("name", r.need("name"))
        }
        savedPlaces(r)
    },
    "savedPlaces" to { r: Req -> savedPlaces(r) },
    "changePassword" to { r: Req ->
        val u = r.user
        if (u.s("password").isNotEmpty() && u.s("password") != r.str("current_password")) throw Fail(r.t("The current password is wrong", "كلمة المرور الحالية غير صحيحة"))
        u.put("password", r.need("password"))
        r.msg = r.t("Your password was changed", "تم تغيير كلمة المرور"); userView(r, u)
    },
    "createContact" to { r: Req ->
        r.db.insert("contacts", obj("user_id" to r.userOrNull?.i("id"), "subject" to r.need("subject"), "message" to r.need("message"), "images" to r.fileUrls(), "date" to now()))
        r.t("Your message was sent", "تم إرسال رسالتك").also { r.msg = it }
    },
    "customerSatisfaction" to { r: Req ->
        val tk = r.db.byId("tickets", r.int("ticket_id"))?.takeIf { it.i("user_id") == r.uid } ?: throw Fail(r.t("Ticket not found", "التذكرة غير موجودة"))
        // the app reads make_satisfied "true" as "the client has given his opinion"; the opinion itself is kept apart
        tk.put("make_satisfied", "true").put("satisfied", r.str("action"))
        r.msg = r.t("Thank you for your feedback", "شكراً لرأيك"); obj("msg" to r.msg)
    },
    "deleteNotification" to { r: Req ->
        val id = r.int("id")
        r.db.all("notifications").filter { it.i("user_id") == r.uid && (id == null || it.i("id") == id) }.forEach { r.db.delete("notifications", it) }
        r.msg = r.t("Deleted", "تم الحذف"); obj("num_notifications" to r.db.all("notifications").count { it.i("user_id") == r.uid && it.s("seen") != "true" })
    },
    "updateDeviceData" to { r: Req ->
        val d = deviceSettings(r)
        listOf("show_ads", "near_orders_notify", "orders_notify").forEach { k -> r.p(k)?.let { d.put(k, it) } }
        device(r, r.user)
        r.t("Your settings were saved", "تم حفظ الإعدادات").also { r.msg = it }
    },
    "deviceData" to { r: Req -> deviceSettings(r).copy().put("device_id", r.str("device_id").ifBlank { r.user.s("device_id") }) },
    "balance" to { r: Req -> money(r.user.d("balance")) },
    "get_notifications" to { r: Req ->
        val page = (r.int("page") ?: 1).coerceAtLeast(1)
        val mine = r.db.all("notifications").filter { it.i("user_id") == r.uid }.sortedByDescending { it.i("id") }.drop((page - 1) * 10).take(10)
        val out = mine.map { notificationView(it) }
        mine.forEach { it.put("seen", "true") }
        out
    },
    "num_notifications" to { r: Req -> obj("num_notifications" to r.db.all("notifications").count { it.i("user_id") == r.uid && it.s("seen") != "true" }) },
    "myProfile" to { r: Req -> userView(r, r.user) },
    "profileComments" to { r: Req -> r.db.all("reviews").filter { it.i("user_id") == r.uid }.sortedByDescending { it.i("id") }.map { reviewView(r.db, it, r.uid) } },
    "userTickets" to { r: Req -> r.db.all("tickets").filter { it.i("user_id") == r.uid }.sortedByDescending { it.i("id") }.map { ticketView(r.db, it) } },
    "userTicket" to { r: Req -> ticketView(r.db, r.db.byId("tickets", r.int("ticket_id"))?.takeIf { it.i("user_id") == r.uid } ?: throw Fail(r.t("Ticket not found", "التذكرة غير موجودة"))) },
    "logout" to { r: Req -> r.user.arr("tokens").remove(toJson(r.token)); r.t("Logged out", "تم تسجيل الخروج").also { r.msg = it } },
    "editProfile" to { r: Req -> editProfile(r) }
)

/** storeProducts answers as storeDetails does. */
internal fun route(path: String): Handler? = routes[path] ?: if (path == "storeProducts") routes["storeDetails"] else null
