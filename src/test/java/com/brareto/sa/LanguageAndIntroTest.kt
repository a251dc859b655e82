/*
 * Drives the first-run path under Robolectric: the language screen, then the tutorial slides,
 * against a backend started fresh before each test. The first test clicks the English button, then
 * checks the saved language preference and the intent that starts the tutorial, whose slide list
 * must match the backend's intro slides. The other two tests build the tutorial directly from an
 * intent carrying hand-made items, then follow next, done and skip to the login-type screen.
 * Started screens are checked only by their intent and are never run.
 */
package com.brareto.sa

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.IntroScreen.TutorialItem
import com.brareto.sa.UIComponent.IntroScreen.tutorial.MaterialTutorialActivity
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.host.Host
import com.brareto.sa.stub.StubServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Choose language, then the intro slides. */
@RunWith(RobolectricTestRunner::class)
class LanguageAndIntroTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = Host.startBackend()
    }

    @Test
    fun choosingEnglishSavesItAndOpensTheIntro() {
        val screen = Robolectric.buildActivity(ActivityLangauge::class.java).setup().get()
        // The click both saves the language and starts the next screen, so the preference and the
        // started intent are read only after it.
        screen.findViewById<Button>(R.id.btn_english).performClick()
        val next = Screens.nextStarted()
        assertEquals("en", PreferancesHelper(RuntimeEnvironment.getApplication()).language)
        assertEquals(MaterialTutorialActivity::class.java.name, next!!.component!!.className)
        // The slide count must equal the backend's intro list, so the language screen passes every
        // loaded slide under the same tutorial_items key that intro() fills.
        assertEquals(server.introSlides().size, next!!.getParcelableArrayListExtra<TutorialItem>("tutorial_items")!!.size)
    }

    private fun intro(vararg titles: String): MaterialTutorialActivity {
        // Every item shares one image path under the server's restUrl, so the slides differ only
        // by title and text; the title is what tv_tutorial_title is checked against.
        val items = ArrayList(titles.map { TutorialItem(it, "text of $it", server.restUrl + "intro.png") })
        val intent = Intent(RuntimeEnvironment.getApplication(), MaterialTutorialActivity::class.java)
            .putParcelableArrayListExtra("tutorial_items", items)
        return Robolectric.buildActivity(MaterialTutorialActivity::class.java, intent).setup().get()
    }

    @Test
    fun slidesFollowOneAnotherAndDoneOpensTheLoginChoice() {
        val intro = intro("first", "second")
        val title = intro.findViewById<TextView>(R.id.tv_tutorial_title)
        assertEquals("first", title.text.toString())
        intro.findViewById<Button>(R.id.btn_next).performClick()
        assertEquals("second", title.text.toString())
        // Done is pressed on the last slide, reached by one next from the first; only the started
        // intent is checked, and the login screen is not run.
        intro.findViewById<Button>(R.id.btn_done).performClick()
        assertEquals(ActivityLoginType::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
    }

    @Test
    fun skipOpensTheLoginChoiceFromTheFirstSlide() {
        val intro = intro("first", "second")
        // Skip is pressed on slide one without paging, and it still leads to the same login choice
        // as done.
        intro.findViewById<Button>(R.id.btn_skip).performClick()
        assertEquals(ActivityLoginType::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
    }
}
