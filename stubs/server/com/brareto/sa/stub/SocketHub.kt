// Stand-in for the app's backend (stubs/server): the socket.io server (Engine.IO 3, as the app's
// socket.io-client 1.0.x speaks) for the order chat, delegate tracking and new-order broadcasts.
package com.brareto.sa.stub

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.Transport
import com.corundumstudio.socketio.protocol.Packet
import com.corundumstudio.socketio.protocol.PacketType
import com.corundumstudio.socketio.listener.DataListener
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal class SocketHub(private val server: StubServer, port: Int) {
    private val io = SocketIOServer(Configuration().apply {
        hostname = "127.0.0.1"
        this.port = port
        socketConfig.isReuseAddress = true
    })

    /** An event's payload, sent by the app either as a JSON object or as a JSON string. */
    private fun payload(data: Any?): JsonObject =
        if (data is String) JsonParser.parseString(data).asJsonObject else gson.toJsonTree(data).asJsonObject

    private fun on(event: String, body: (SocketIOClient, JsonObject) -> Unit) {
        io.addEventListener(event, Any::class.java, DataListener { client, data, _ ->
            try {
                synchronized(server.lock) { body(client, payload(data)) }
            } catch (e: Exception) {
                println("[stub] socket $event failed: $e")
                client.sendEvent("socketerror", mapOf("event" to event, "msg" to (e.message ?: e.toString())))
            }
        })
    }

    /** Sends to every client in the room except the ones signed in as [exceptUser]. */
    private fun toRoom(room: String, exceptUser: Int, event: String, data: Any?) {
        io.getRoomOperations(room).clients.filter { it.get<Any?>("user")?.toString() != exceptUser.toString() }.forEach { it.sendEvent(event, data) }
    }

    init {
        // adduser {client, conversation}: joins the conversation's room
        on("adduser") { client, d ->
            client.set("user", d.i("client"))
            client.joinRoom("conversation:${d.i("conversation")}")
            client.sendEvent("logged", plain(d))
        }
        // sendmessage (SendMessageModel {content, conversation, receiver, sender, type, orderStep, time_zone};
        // the ...Id spellings are read too): stored, then delivered as "message" to the other side
        on("sendmessage") { client, d ->
            fun id(vararg k: String) = k.map { d.i(it) }.firstOrNull { it != 0 } ?: 0
            val c = server.db.byId("conversations", id("conversation", "conversationId")) ?: throw Fail("no conversation ${id("conversation", "conversationId")}")
            val sender = id("sender", "senderId").takeIf { it != 0 } ?: client.get<Any?>("user")?.toString()?.toIntOrNull() ?: 0
            if (sender != c.i("client_id") && sender != c.i("provider_id")) throw Fail("user $sender is not in conversation ${c.i("id")}")
            val receiver = if (sender == c.i("client_id")) c.i("provider_id") else c.i("client_id")
            val type = d.s("type").ifEmpty { "text" }
            // the delegate's order image (sent with the order's step) is the proof of delivery
            val delivered = type == "image" && sender == c.i("provider_id") && d.has("orderStep") && !d.get("orderStep").isJsonNull
            store(c.i("id"), sender, receiver, type, d.s("content"), d.s("orderStep"), delivered)
        }
        // addtracker {user_id, tracker_id}: follows the delegate user_id's position
        on("addtracker") { client, d ->
            if (client.get<Any?>("user") == null) client.set("user", d.i("tracker_id"))
            client.joinRoom("tracker:${d.i("user_id")}")
        }
        // updatelocation {lat, lng, user_id}: the delegate's position, relayed as "trackorder"
        on("updatelocation") { client, d ->
            val id = d.i("user_id")
            client.set("user", id)
            server.db.byId("users", id)?.put("lat", d.d("lat").toString())?.put("long", d.d("lng").toString())
            toRoom("tracker:$id", id, "trackorder", mapOf("lat" to d.d("lat"), "lng" to d.d("lng"), "user_id" to id))
        }
        // newOrder / createOrder {order_id, store_id}: told to every other connected client
        for (event in listOf("newOrder", "createOrder")) on(event) { client, d ->
            val order = server.db.byId("orders", d.i("order_id"))
            val out = plain(d) as MutableMap<String, Any?>
            out["place_name"] = order?.s("place_name")
            io.allClients.filter { it.sessionId != client.sessionId }.forEach { it.sendEvent(event, out) }
        }
    }

    /**
     * Stores a chat message and delivers it to the conversation's other side. A non-empty
     * orderStep is kept as the order's step; [delivered] or a final step ("finish", "finished",
     * "delivered", "done") finishes the order.
     */
    fun store(conversationId: Int, sender: Int, receiver: Int, type: String, content: String, orderStep: String, delivered: Boolean = false): JsonObject {
        val db = server.db
        val m = db.insert("messages", obj("conversation_id" to conversationId, "sender_id" to sender, "receiver_id" to receiver,
            "type" to type, "content" to content, "orderStep" to orderStep, "date" to now()))
        val order = db.all("orders").firstOrNull { it.i("conversation_id") == conversationId }
        if (order != null) {
            if (orderStep.isNotBlank()) order.put("orderStep", orderStep)
            if ((delivered || orderStep.lowercase() in setOf("finish", "finished", "delivered", "done")) && order.s("status_") == "inprogress") {
                order.put("status_", "finished").put("orderStep", "delivered")
                db.notify(order.i("user_id"), "finishOrder", "Order #${order.i("id")} was delivered", order.i("id"), conversationId)
            }
        }
        db.notify(receiver, "new_message", if (type == "text") content else type, order?.i("id") ?: 0, conversationId)
        toRoom("conversation:$conversationId", sender, "message", plain(messageView(db, m, receiver)))
        return m
    }

    /**
     * While a polling client probes WebSocket it holds a poll open until the server answers it;
     * the server library answers only the first with a noop, so a later poll (and what the client
     * buffered meanwhile) waited for its next message. A noop to each polling client every 100 ms
     * answers it, as a socket.io server does.
     */
    private val noops = Executors.newSingleThreadScheduledExecutor { Thread(it, "stub-noop").apply { isDaemon = true } }

    fun start() {
        io.start()
        noops.scheduleWithFixedDelay({
            // a throw would end the schedule: a client that leaves meanwhile is skipped
            io.allClients.filter { it.transport == Transport.POLLING }.forEach { runCatching { it.send(Packet(PacketType.NOOP)) } }
        }, 100, 100, TimeUnit.MILLISECONDS)
    }

    fun stop() {
        noops.shutdownNow()
        io.stop()
    }
}
