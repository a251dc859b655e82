/*
 * Robolectric tests that start the app at the splash screen with a StubServer per test and check
 * which screen the splash starts. That is the intro with the server's slides, the language screen
 * when the stored language is empty, or nothing when the intro request fails.
 */
package com.brareto.sa

import android.content.Context
import android.content.Intent
import android.os.Looper.getMainLooper
import com.brareto.sa.App.AppController
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.brareto.sa.UIComponent.IntroScreen.tutorial.MaterialTutorialActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.host.Host
import com.brareto.sa.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** App start: AppController and the launcher's splash, up to the screen the splash opens. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = Host.startBackend()
    }

    /**
     * Builds the splash, advances the main looper 2 s past its fade, then asks for the next
     * started intent with a 5000 limit. Returns null when the splash started nothing.
     */
    private fun runSplash(): Intent? {
        Robolectric.buildActivity(ActivitySplash::class.java).setup()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)) // the fade
        return Screens.nextStarted(5_000)
    }

    @Test
    fun freshInstallLoadsTheSlidesAndOpensTheIntro() {
        assertTrue(RuntimeEnvironment.getApplication() is AppController)
        val next = runSplash()!!
        assertEquals(MaterialTutorialActivity::class.java.name, next.component!!.className)
        val items = next.getParcelableArrayListExtra<TutorialItem>("tutorial_items")!!
        // Slide titles reach the intro in the same order as the first elements of the server's
        // introSlides.
        assertEquals(server.introSlides().map { it.first }, items.map { it.title })
    }

    @Test
    fun storedEmptyLanguageOpensTheLanguageScreen() {
        // The empty language is written with commit before the splash is built, so the splash
        // reads it at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().putString("language", "").commit()
        assertEquals(ActivityLangauge::class.java.name, runSplash()!!.component!!.className)
    }

    @Test
    fun splashStaysWhenTheSlidesCannotBeHad() {
        // failPath("intro") makes the server fail that request, and the splash then starts no
        // screen.
        server.failPath("intro")
        assertNull(runSplash())
    }
}
