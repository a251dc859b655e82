// Stand-in for the app's backend (stubs/server): starts the REST server (under /api/), the Google
// directions path (under /maps/api/), the files it serves (/files/), the payment page (/api/sadad/) and the
// socket.io server, all on 127.0.0.1, over state loaded from seed.json.
package com.brareto.sa.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.util.concurrent.Executors

class StubServer(private val restPort: Int = 0, private val socketPort: Int = 0) {
    /** The app's ApiClient.ENDPOINT, e.g. http://127.0.0.1:8085/api/ */
    lateinit var restUrl: String
        private set
    /** The app's ApiClient.PLACESENDPOINT, e.g. http://127.0.0.1:8085/maps/api/ */
    lateinit var placesUrl: String
        private set
    /** The socket.io server, e.g. http://127.0.0.1:8086 */
    lateinit var socketUrl: String
        private set
    lateinit var baseUrl: String
        private set

    internal val lock = Any()
    private val failing = HashSet<String>()
    internal lateinit var db: Db
    private var http: HttpServer? = null
    private var hub: SocketHub? = null
    private val uploads: File = Files.createTempDirectory("stub-uploads").toFile().apply { deleteOnExit() }

    fun start(): StubServer {
        val hp = if (restPort == 0) freePort() else restPort
        val sp = if (socketPort == 0) freePort() else socketPort
        baseUrl = "http://127.0.0.1:$hp/"
        restUrl = baseUrl + "api/"
        placesUrl = baseUrl + "maps/api/"
        socketUrl = "http://127.0.0.1:$sp"
        reset()
        http = HttpServer.create(InetSocketAddress("127.0.0.1", hp), 0).apply {
            createContext("/api/") { ex -> guard(ex) { api(ex) } }
            createContext("/maps/api/") { ex ->
                guard(ex) {
                    val query = HashMap<String, String>().also { m -> ex.requestURI.rawQuery?.let { parseForm(it, m) } }
                    val out = if (ex.requestURI.path.startsWith("/maps/api/directions/")) directions(query)
                        else gson.toJson(obj("status" to "INVALID_REQUEST", "error_message" to "not served by the stand-in"))
                    send(ex, 200, "application/json; charset=utf-8", out.toByteArray())
                }
            }
            createContext("/files/") { ex -> guard(ex) { serveFile(ex, uploads) } }
            createContext("/api/sadad/") { ex -> guard(ex) { pay(ex) } }
            createContext("/api/payment/") { ex -> guard(ex) { charge(ex) } }
            executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-http").apply { isDaemon = true } }
            start()
        }
        hub = SocketHub(this, sp).also { it.start() }
        return this
    }

    /** Loads the state again from the seed: every change since start or the last reset is dropped. */
    fun reset() {
        val text = StubServer::class.java.getResourceAsStream("/seed.json")?.use { String(it.readBytes(), Charsets.UTF_8) }
            ?: File(System.getProperty("stub.seed", "stubs/server/seed.json")).readText()
        synchronized(lock) { db = Db(text, baseUrl); failing.clear() }
    }

    /** Makes a REST path (e.g. "intro") answer HTTP 503, as a server that is down would, until the next reset(). */
    fun failPath(path: String) = synchronized(lock) { failing.add(path.trim('/')) }

    /** The intro slides as the intro path answers them in [lang]: (name, desc) pairs. */
    fun introSlides(lang: String = "ar"): List<Pair<String, String>> = synchronized(lock) {
        db.all("intro").map { it.s("name_$lang").ifEmpty { it.s("name") } to it.s("desc_$lang").ifEmpty { it.s("desc") } }
    }

    fun stop() {
        hub?.stop()
        http?.stop(0)
        hub = null
        http = null
    }

    /** The activation code last sent (the "SMS") to this phone, for tests; null when none is pending. */
    fun activationCode(phone: String): String? = synchronized(lock) {
        val key = phone.filter { it.isDigit() }.trimStart('0')
        db.all("users").firstOrNull { it.s("phone").filter { c -> c.isDigit() }.trimStart('0') == key }?.s("code")?.ifEmpty { null }
    }

    private fun guard(ex: HttpExchange, body: () -> Unit) {
        try {
            body()
        } catch (e: Exception) {
            e.printStackTrace()
            try { send(ex, 500, "application/json; charset=utf-8", envelope(false, e.toString(), null).toByteArray()) } catch (ignored: Exception) { }
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/api/").trim('/')
        val handler = route(path)
        val (params, files) = readRequest(ex, uploads, baseUrl)
        val token = ex.requestHeaders.getFirst("Authorization")?.trim()?.removePrefix("Bearer")?.trim() ?: ""
        val lang = ex.requestHeaders.getFirst("lang")?.takeIf { it.isNotBlank() } ?: "en"
        val down = synchronized(lock) { path in failing }
        val (ok, body) = synchronized(lock) {
            val r = Req(path, params, files, token, lang, db, hub)
            if (down) false to envelope(false, r.t("The service is unavailable", "الخدمة غير متاحة"), null)
            else if (handler == null) false to envelope(false, "unknown path: $path", null)
            else try {
                val data = handler(r)
                true to envelope(true, r.msg ?: r.t("Done", "تم"), data)
            } catch (f: Fail) {
                false to envelope(false, f.message ?: "", null)
            }
        }
        println("[stub] ${ex.requestMethod} /api/$path ${if (ok) "ok" else body}")
        val code = if (down) 503 else if (handler == null) 404 else 200
        send(ex, code, "application/json; charset=utf-8", body.toByteArray())
    }

    /** GET /api/sadad/<order id>: the online payment page (standing in for the Sadad gateway) pays the order's total. */
    private fun pay(ex: HttpExchange) {
        val id = ex.requestURI.path.trim('/').substringAfterLast('/').toIntOrNull()
        val text = synchronized(lock) {
            val o = db.byId("orders", id)
            when {
                o == null -> "Order not found"
                o.i("payment_status") == 1 -> "Order #$id is already paid"
                else -> {
                    o.put("payment_status", 1).put("payment_type", "online")
                    db.notify(o.i("user_id"), "paid", "Order #$id was paid online", o.i("id"), o.i("conversation_id"))
                    "Payment done for order #$id"
                }
            }
        }
        send(ex, 200, "text/html; charset=utf-8", "<html><body><h2>$text</h2></body></html>".toByteArray())
    }

    /** GET /api/payment/<user id>[?amount=N]: the wallet charge page; an amount is added to the user's balance. */
    private fun charge(ex: HttpExchange) {
        val id = ex.requestURI.path.trim('/').substringAfterLast('/').toIntOrNull()
        val amount = HashMap<String, String>().also { m -> ex.requestURI.rawQuery?.let { parseForm(it, m) } }["amount"]?.toDoubleOrNull()
        val text = synchronized(lock) {
            val u = db.byId("users", id)
            when {
                u == null -> "User not found"
                amount == null || amount <= 0 -> "Balance: ${u.s("balance")} SAR"
                else -> { u.put("balance", money(u.d("balance") + amount)); "Charged $amount SAR, balance: ${u.s("balance")} SAR" }
            }
        }
        send(ex, 200, "text/html; charset=utf-8", ("<html><body><h2>$text</h2><form><input name=\"amount\"/>" +
            "<button>Charge</button></form></body></html>").toByteArray())
    }

    companion object {
        private var sharedServer: StubServer? = null

        /** One server per JVM, started on first use (tests point the app at it). */
        @JvmStatic
        @Synchronized
        fun shared(): StubServer = sharedServer ?: StubServer().start().also { sharedServer = it }

        private fun freePort(): Int = ServerSocket(0).use { it.localPort }
    }
}

/** Starts the stand-in alone: args [rest port] [socket port], defaults 8085 and 8086. */
fun main(args: Array<String>) {
    val server = StubServer(args.getOrNull(0)?.toIntOrNull() ?: 8085, args.getOrNull(1)?.toIntOrNull() ?: 8086).start()
    println("stand-in backend running")
    println("  REST     ${server.restUrl}")
    println("  places   ${server.placesUrl}")
    println("  socket   ${server.socketUrl}")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
