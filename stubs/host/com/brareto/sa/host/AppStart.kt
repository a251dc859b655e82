// The start command (README): boots the app as its host does under Robolectric, with the stand-in backend
// running: Robolectric creates AppController and the manifest's launcher activity, the splash runs, then
// this prints which screen shows and saves a PNG of it (native graphics) to target/start-screen.png.
// Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package com.brareto.sa.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        Host.startBackend()
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var shown: Activity = Robolectric.buildActivity(
            Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher
        ).setup().get()
        // let the splash run: its fade, then whatever it loads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        var next: Intent? = null
        Host.waitFor(15_000) { next = shadowOf(shown).nextStartedActivity; next != null }
        next?.let {
            shown = Robolectric.buildActivity(
                Class.forName(it.component!!.className).asSubclass(Activity::class.java), it
            ).setup().get()
            Host.waitFor(3_000) { false }
        }
        println("Screen shown: " + shown.javaClass.name)
        val root = shown.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + png.absolutePath)
    }
}
