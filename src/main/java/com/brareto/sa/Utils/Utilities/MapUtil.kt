/*
 * Route drawing reads the Google Directions path on ApiClient.PLACESENDPOINT:
 *   GET directions/json?origin=<lat>,<lng>&destination=<lat>,<lng>&mode=driving&key=<googleKey>
 * and uses routes[0].overview_polyline.points (Google's encoded polyline) of the JSON reply.
 */
package com.brareto.sa.Utils.Utilities

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import com.brareto.sa.Network.Extentions.scope
import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.Utils.Extentions.userSettting
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Holds two map helpers. One moves a marker by re-posting a frame runnable on the main thread. The
 * other fetches a driving route through a lazily created Retrofit endpoint, decodes the route's
 * encoded polyline and adds it to the map.
 */
object MapUtil {

    /**
     * The four arguments become the query parameters of the request, and the reply is parsed as a
     * Gson JsonObject.
     */
    interface DirectionsEndPoint {
        @GET("directions/json")
        fun onGetDirections(@Query("origin") origin: String,
                            @Query("destination") destination: String,
                            @Query("mode") mode: String,
                            @Query("key") key: String): Deferred<JsonObject>
    }

    /**
     * Created on the first route request, from ApiClient.googleClient.
     */
    private val directionsApi: DirectionsEndPoint by lazy {
        ApiClient.googleClient.create(DirectionsEndPoint::class.java)
    }

    /**
     * Moves the marker to [toPosition] in half a second; with [hideMarker] it is hidden on
     * arrival.
     */
    fun animateMarker(map: GoogleMap, marker: Marker, toPosition: LatLng, hideMarker: Boolean) {
        // The main looper keeps every marker update on the UI thread.
        val handler = Handler(Looper.getMainLooper())
        val start = SystemClock.uptimeMillis()
        val startLatLng = marker.position
        val duration = 500L
        val interpolator = LinearInterpolator()
        handler.post(object : Runnable {
            override fun run() {
                // The fraction of the 500 ms elapsed; for example, 250 ms gives t = 0.5, since the
                // linear interpolator returns its input.
                val t = interpolator.getInterpolation((SystemClock.uptimeMillis() - start).toFloat() / duration)
                // A straight blend of start and end; at t = 0.5 the marker sits at the midpoint of
                // both coordinates.
                val lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude
                val lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude
                marker.position = LatLng(lat, lng)
                if (t < 1.0) {
                    // The runnable re-posts itself about every 16 ms, roughly 60 frames per
                    // second, until t reaches 1.
                    handler.postDelayed(this, 16)
                } else {
                    // Visibility changes only on the last frame.
                    marker.isVisible = !hideMarker
                }
            }
        })
    }

    /**
     * Draws on [map] the driving route from the first point to the second, as Google's
     * directions give it. Nothing is drawn when the route can't be fetched.
     */
    fun onDrawDirection(context: Context, map: GoogleMap,
                        fromLat: Double, fromLng: Double, toLat: Double, toLng: Double) {
        scope.launch {
            val points = try {
                // Points are sent as "lat,lng" strings; for example, 1.5 and 2.25 give "1.5,2.25".
                val reply = directionsApi.onGetDirections("$fromLat,$fromLng", "$toLat,$toLng",
                    "driving", userSettting.googleKey).await()
                // A missing routes array, empty routes, or absent overview_polyline yields null,
                // so nothing is drawn.
                val encoded = reply.getAsJsonArray("routes")?.firstOrNull()?.asJsonObject
                    ?.getAsJsonObject("overview_polyline")?.get("points")?.asString
                if (encoded == null) null else decodePolyline(encoded)
            } catch (e: Exception) {
                Util.onPrintLog(e)
                null
            }
            // An empty decoded list is skipped just like a null one.
            if (!points.isNullOrEmpty()) {
                map.addPolyline(PolylineOptions().addAll(points).width(10f).color(Color.BLUE).geodesic(true))
            }
        }
    }

    /** Decodes Google's encoded polyline format into its points. */
    private fun decodePolyline(encoded: String): List<LatLng> {
        // Each point is stored as two deltas from the previous point, latitude then longitude, in
        // units of 1e-5 degrees.
        val points = ArrayList<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        // The string must hold whole pairs; a truncated one throws
        // StringIndexOutOfBoundsException, which onDrawDirection catches.
        while (index < encoded.length) {
            var shift = 0
            var result = 0
            var b: Int
            do {
                // Each character minus 63 is a 6-bit chunk: the low five bits are data, and 0x20
                // means another chunk follows. For example, 'A' (65) gives 2 with no continuation.
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            // The lowest bit carries the sign. A result of 2 gives a delta of +1, while 1 gives
            // (0).inv() = -1.
            lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            shift = 0
            result = 0
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            // The running sums are scaled back to degrees; for example, a sum of 150000 gives 1.5.
            points.add(LatLng(lat / 1E5, lng / 1E5))
        }
        return points
    }
}
