// The host's part, standing in for the Android device: starts the stand-in backend (stubs/server) on
// 127.0.0.1, points the app's endpoint settings at it, and drives Robolectric's main looper.
package com.brareto.sa.host

import android.os.Looper
import com.brareto.sa.stub.StubServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object Host {

    /** Starts the stand-in backend once per JVM, points the app at it and resets its state from the seed; creates the providers a device starts with. */
    fun startBackend(): StubServer {
        val server = StubServer.shared()
        System.setProperty("sa.endpoint", server.restUrl)
        System.setProperty("sa.places.endpoint", server.placesUrl)
        System.setProperty("sa.socket.url", server.socketUrl)
        server.reset()
        // Android creates the manifest's providers at process start, Robolectric only on first use:
        // Picasso's gives Picasso.get() its context.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.brareto.sa.com.squareup.picasso")?.close()
        return server
    }

    /** Runs the main looper (calls finishing on OkHttp's threads post back to it) until [done] holds. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }
}
