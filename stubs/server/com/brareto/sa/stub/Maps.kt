// Stand-in for the app's backend (stubs/server): the Google Directions answer the app asks PLACESENDPOINT
// for (MapUtil.onDrawDirection), computed from the two points instead of Google's road data.
package com.brareto.sa.stub

/** Google's encoded polyline algorithm. */
internal fun encodePolyline(points: List<Pair<Double, Double>>): String {
    val sb = StringBuilder()
    var lastLat = 0L
    var lastLng = 0L
    fun put(v: Long) {
        var x = if (v < 0) (v shl 1).inv() else v shl 1
        while (x >= 0x20) { sb.append(((0x20L or (x and 0x1f)) + 63).toInt().toChar()); x = x shr 5 }
        sb.append((x + 63).toInt().toChar())
    }
    for ((lat, lng) in points) {
        val a = Math.round(lat * 1e5); val b = Math.round(lng * 1e5)
        put(a - lastLat); put(b - lastLng)
        lastLat = a; lastLng = b
    }
    return sb.toString()
}

private fun point(s: String): Pair<Double, Double>? =
    s.split(',').takeIf { it.size == 2 }?.let { val a = it[0].trim().toDoubleOrNull(); val b = it[1].trim().toDoubleOrNull(); if (a == null || b == null) null else a to b }

private fun loc(p: Pair<Double, Double>) = obj("lat" to p.first, "lng" to p.second)

/**
 * GET directions/json?origin=lat,lng&destination=lat,lng: a route along the grid, first north/south then
 * east/west (two steps), its distance by haversine and its time at 30 km/h.
 */
internal fun directions(query: Map<String, String>): String {
    val from = point(query["origin"] ?: "")
    val to = point(query["destination"] ?: "")
    if (from == null || to == null) return gson.toJson(obj("status" to "NOT_FOUND", "routes" to emptyList<Any>(), "error_message" to "origin and destination must be lat,lng"))
    // Turns once, at the destination's latitude and the origin's longitude, so the path follows a
    // grid rather than roads as Google's does.
    val corner = to.first to from.second
    val legs = listOf(from to corner, corner to to).filter { it.first != it.second }
    fun dist(a: Pair<Double, Double>, b: Pair<Double, Double>) = km(a.first, a.second, b.first, b.second)
    fun length(m: Double) = obj("text" to (if (m < 1000) "${m.toInt()} m" else "${Math.round(m / 100) / 10.0} km"), "value" to m.toInt())
    // A fixed 30 km/h, unlike Google's road and traffic estimate: 5 km gives 600 s, "10 mins".
    fun time(m: Double) = (m / 1000 / 30 * 3600).toInt().let { obj("text" to "${Math.max(1, it / 60)} mins", "value" to it) }
    val meters = legs.sumOf { dist(it.first, it.second) } * 1000
    val steps = legs.map { (a, b) ->
        val m = dist(a, b) * 1000
        obj("distance" to length(m), "duration" to time(m), "start_location" to loc(a), "end_location" to loc(b),
            "polyline" to obj("points" to encodePolyline(listOf(a, b))), "travel_mode" to "DRIVING",
            "html_instructions" to if (a.first == b.first) "Head east/west" else "Head north/south")
    }
    val path = listOf(from) + legs.map { it.second }
    // Addresses are raw coordinates here, where Google gives street addresses.
    val route = obj("summary" to "Stand-in route", "copyrights" to "", "warnings" to emptyList<Any>(),
        "bounds" to obj("northeast" to loc(Math.max(from.first, to.first) to Math.max(from.second, to.second)),
            "southwest" to loc(Math.min(from.first, to.first) to Math.min(from.second, to.second))),
        "overview_polyline" to obj("points" to encodePolyline(path)),
        "legs" to listOf(obj("distance" to length(meters), "duration" to time(meters), "start_address" to "${from.first},${from.second}",
            "end_address" to "${to.first},${to.second}", "start_location" to loc(from), "end_location" to loc(to), "steps" to steps)))
    return gson.toJson(obj("status" to "OK", "geocoded_waypoints" to emptyList<Any>(), "routes" to listOf(route)))
}
