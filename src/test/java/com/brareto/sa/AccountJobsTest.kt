/*
 * Robolectric tests that drive the account screens against a StubServer started before each test:
 * login type, phone login, activation, registration, password reset, social sign-in and terms.
 * Each test checks which screen is started next and what ended up in the "settings" preferences.
 * Screens helpers open an activity, type and click by view id, and report started screens.
 * Host.waitFor polls until a condition holds. loginWithPhone chains the phone screen into an
 * activation activity built from the intent it started, so tests can type the code that
 * server.activationCode reports for that number.
 */
package com.brareto.sa

import android.content.Context
import com.brareto.sa.Screens.click
import com.brareto.sa.Screens.nextScreen
import com.brareto.sa.Screens.open
import com.brareto.sa.Screens.shows
import com.brareto.sa.Screens.type
import com.brareto.sa.UIComponent.Authentication.Activities.ActiviationAcountActivity
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLoginType
import com.brareto.sa.UIComponent.Authentication.Activities.AdditionProfileActivity
import com.brareto.sa.UIComponent.Authentication.Activities.LoginWithPhoneActivity
import com.brareto.sa.UIComponent.Authentication.Activities.PhoneSocialActivity
import com.brareto.sa.UIComponent.Authentication.Activities.ClientRegistrationActivity
import com.brareto.sa.UIComponent.Authentication.Activities.ConfirmationCodeActivity
import android.widget.AutoCompleteTextView
import com.brareto.sa.UIComponent.Home.Activities.HomeActivity
import com.brareto.sa.UIComponent.Settings.Activities.UsageTermsAndConditionsActivity
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.host.Host
import com.brareto.sa.stub.StubServer
import android.widget.TextView
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.activity.OnBackPressedCallback
import com.brareto.sa.UIComponent.Authentication.Activities.ActivityLangauge
import com.brareto.sa.data.Model.UserData.UserData
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper.getMainLooper
import java.time.Duration

/** Account jobs: login type, phone login, activation, terms. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Replaced in setUp for every test; tests ask it for the activation code it produced for a
     * phone number.
     */
    private lateinit var server: StubServer
    /**
     * Builds a new PreferancesHelper on each read, so each assertion reads the stored values at
     * that moment.
     */
    private val prefs get() = PreferancesHelper(Screens.app)

    @Before
    fun setUp() {
        server = Host.startBackend()
    }

    @Test
    fun loginTypeOpensHomeAsGuestOrThePhoneLogin() {
        // The same ActivityLoginType screen is tapped twice, and nextScreen is read after each
        // tap, so each assertion matches the screen that tap started.
        val screen = open(ActivityLoginType::class.java)
        click(screen, R.id.btn_visitor)
        assertEquals(HomeActivity::class.java.name, nextScreen())
        click(screen, R.id.btn_login)
        assertEquals(LoginWithPhoneActivity::class.java.name, nextScreen())
    }

    /** Phone login up to the activation screen; returns that screen. */
    private fun loginWithPhone(phone: String): ActiviationAcountActivity {
        val login = open(LoginWithPhoneActivity::class.java)
        // The register tap waits until the country label shows the loaded default country, Saudi
        // Arabia, so the number is sent with that country.
        Host.waitFor { login.findViewById<TextView>(R.id.tv_country).text.contains("Saudi Arabia") }
        type(login, R.id.et_phone_no, phone)
        click(login, R.id.btn_register)
        // nextStarted returns the whole Intent, not just a class name, so its extras can be handed
        // to the activation screen built below.
        val next = Screens.nextStarted()!!
        assertEquals(ActiviationAcountActivity::class.java.name, next.component!!.className)
        // Building the activation activity from the started intent gives it the extras the login
        // screen put there.
        return org.robolectric.Robolectric.buildActivity(ActiviationAcountActivity::class.java, next).setup().get()
    }

    @Test
    fun phoneLoginSavesTheUserAndTokenThenAsksForTheCode() {
        loginWithPhone("500000001")
        // After the phone step the token is saved and the UserData JSON under "UserData" holds the
        // known user's name. loginStatus stays false, because only the right code logs the user
        // in.
        assertTrue(prefs.userAuthToken.startsWith("Bearer"))
        assertEquals("Sara Ahmed", Screens.app.getSharedPreferences("settings", Context.MODE_PRIVATE)
            .getString("UserData", "")!!.let { com.google.gson.Gson().fromJson(it, com.brareto.sa.data.Model.UserData.UserData::class.java).name })
        assertFalse(prefs.loginStatus)
    }

    @Test
    fun phoneLoginRefusesAnEmptyNumberAndLinksTheTerms() {
        val login = open(LoginWithPhoneActivity::class.java)
        click(login, R.id.btn_register)
        // An empty number shows the phone check message, and nextStarted(300) finds no screen
        // started.
        assertTrue(shows(login, login.getString(R.string.message_chk_phone)))
        assertNull(Screens.nextStarted(300))
        click(login, R.id.tv_condition_terms)
        assertEquals(UsageTermsAndConditionsActivity::class.java.name, nextScreen())
    }

    @Test
    fun theRightCodeLogsAKnownUserInAndOpensHome() {
        val activation = loginWithPhone("500000001")
        // The code is read from the server for the same number the login sent.
        type(activation, R.id.et_code, server.activationCode("500000001")!!)
        click(activation, R.id.btn_save)
        assertEquals(HomeActivity::class.java.name, nextScreen())
        assertTrue(prefs.loginStatus)
    }

    @Test
    fun aNewUserIsAskedToCompleteTheProfile() {
        // For this number the right code leads to AdditionProfileActivity instead of Home, and
        // loginStatus stays false.
        val activation = loginWithPhone("512345678")
        type(activation, R.id.et_code, server.activationCode("512345678")!!)
        click(activation, R.id.btn_save)
        assertEquals(AdditionProfileActivity::class.java.name, nextScreen())
        assertFalse(prefs.loginStatus)
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndStays() {
        val activation = loginWithPhone("500000001")
        val right = server.activationCode("500000001")!!
        // Picks a code that always differs from the right one: "0000", or "1111" when the right
        // code is "0000".
        type(activation, R.id.et_code, if (right == "0000") "1111" else "0000")
        click(activation, R.id.btn_save)
        // The text shown is the server's error message, compared verbatim.
        assertTrue(Host.waitFor { shows(activation, "كود التفعيل غير صحيح") })
        assertNull(Screens.nextStarted(300))
        assertFalse(prefs.loginStatus)
    }

    @Test
    fun theResendLinkShowsAfterTheCountdownAndSendsANewCode() {
        val activation = loginWithPhone("500000001")
        val resend = activation.findViewById<View>(R.id.mResend_code)
        // The link is hidden at first and visible once the main looper has been advanced 121 s, so
        // the countdown runs on main-looper timing.
        assertNotEquals(View.VISIBLE, resend.visibility)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(121))
        assertEquals(View.VISIBLE, resend.visibility)
        val first = server.activationCode("500000001")
        var sent = first
        // Each pass taps resend, waits for the link to hide again as the countdown restarts, then
        // reads the server's code. If the code repeated, the looper is advanced 61 s before the
        // next tap.
        for (i in 0 until 5) { // a fresh random code may repeat the last one by chance
            resend.performClick()
            assertTrue(Host.waitFor { resend.visibility != View.VISIBLE })
            sent = server.activationCode("500000001")
            if (sent != first) break
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61))
        }
        assertNotEquals(first, sent)
    }

    @Test
    fun theTermsPageShowsTheStandInsTerms() {
        val terms = open(UsageTermsAndConditionsActivity::class.java)
        // The terms text arrives from the server after the screen opens, so the test waits for it
        // to become non-blank.
        assertTrue(Host.waitFor { terms.findViewById<TextView>(R.id.tv_about_app).text.isNotBlank() })
    }

    /**
     * Parses the UserData JSON saved under "UserData" at call time, so it is called after the step
     * whose result it checks.
     */
    private fun savedUser() = Screens.app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("UserData", "")!!
        .let { com.google.gson.Gson().fromJson(it, com.brareto.sa.data.Model.UserData.UserData::class.java) }

    @Test
    fun socialSignInFromTheLoginTypeOpensHome() {
        val screen = open(ActivityLoginType::class.java)
        // The SDK screen is started for a result but never answered. onSocialLogin is called
        // directly with name, email and social id in its place.
        click(screen, R.id.btn_facebook) // the SDK's screen starts and waits for its result
        assertEquals("com.facebook.FacebookActivity", shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
        screen.onSocialLogin("Nora Ali", "nora@example.com", "fb-1001")
        assertEquals(HomeActivity::class.java.name, nextScreen())
        assertTrue(prefs.loginStatus)
    }

    @Test
    fun socialSignInFromThePhoneLoginAsksForThePhoneAndLinksIt() {
        val login = open(LoginWithPhoneActivity::class.java)
        click(login, R.id.btn_facebook)
        assertEquals("com.facebook.FacebookActivity", shadowOf(login).nextStartedActivityForResult.intent.component!!.className)
        login.onSocialLogin("Nora Ali", "nora@example.com", "g-2002")
        val next = Screens.nextStarted()!!
        assertEquals(PhoneSocialActivity::class.java.name, next.component!!.className)
        // The social id travels as the "social_id" extra to the phone step and ends up in the
        // saved user together with the phone typed there.
        assertEquals("g-2002", next.getStringExtra("social_id"))
        val phoneStep = org.robolectric.Robolectric.buildActivity(PhoneSocialActivity::class.java, next).setup().get()
        Host.waitFor { phoneStep.findViewById<TextView>(R.id.tv_country).text.isNotEmpty() }
        type(phoneStep, R.id.et_phone_no, "533300000")
        click(phoneStep, R.id.btn_register)
        assertEquals(ActiviationAcountActivity::class.java.name, nextScreen())
        assertEquals("533300000", savedUser().phone)
        assertEquals("g-2002", savedUser().social_id)
    }

    @Test
    fun registrationChecksTheFieldsThenSignsUp() {
        val form = open(ClientRegistrationActivity::class.java)
        val countries = form.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown)
        // The country list loads from the server, so the test waits for the dropdown's adapter
        // before using it.
        assertTrue(Host.waitFor { countries.adapter != null })
        click(form, R.id.btn_register)
        assertTrue(shows(form, form.getString(R.string.message_chk_name)))
        type(form, R.id.et_name, "Hind")
        type(form, R.id.et_phone_no, "544400000")
        // onItemClick(null, null, 0, 0) selects the first country without touching the popup. This
        // fills the cities dropdown, whose first entry is "Riyadh".
        countries.onItemClickListener.onItemClick(null, null, 0, 0)
        val cities = form.findViewById<AutoCompleteTextView>(R.id.sp_cities)
        assertEquals("Riyadh", cities.adapter.getItem(0))
        cities.onItemClickListener.onItemClick(null, null, 0, 0)
        type(form, R.id.et_email, "hind@example.com")
        type(form, R.id.et_password, "123")
        // "123" is refused with the length message and "123456" passes, so the minimum password
        // length lies between 4 and 6.
        click(form, R.id.btn_register)
        assertTrue(shows(form, form.getString(R.string.message_chk_password_leath)))
        type(form, R.id.et_password, "123456")
        click(form, R.id.btn_register)
        assertEquals(ActiviationAcountActivity::class.java.name, nextScreen())
        assertEquals("Hind", savedUser().name)
        // Tapping the login link finishes the registration form.
        click(form, R.id.tv_go_login)
        assertTrue(form.isFinishing)
    }

    @Test
    fun passwordResetWithTheCodeOpensThePhoneLogin() {
        // Logging in first makes the server hold a code for 500000003, which the reset screen,
        // opened directly, then checks.
        loginWithPhone("500000003")
        val reset = open(ConfirmationCodeActivity::class.java)
        type(reset, R.id.et_confirmation_code, server.activationCode("500000003")!!)
        type(reset, R.id.et_password, "654321")
        type(reset, R.id.et_confirm_password, "654320")
        click(reset, R.id.btn_confirm)
        // Mismatched passwords put password_not_match as the error of the et_password
        // TextInputLayout and start no screen.
        assertEquals(reset.getString(R.string.password_not_match),
            reset.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.et_password).error)
        assertNull(Screens.nextStarted(300))
        type(reset, R.id.et_confirm_password, "654321")
        click(reset, R.id.btn_confirm)
        assertEquals(LoginWithPhoneActivity::class.java.name, nextScreen())
    }

    @Test
    fun backOnHomeAfterAnotherScreenClosesHomeWithOneBackStep() {
        // Home is opened as a logged-in client, so it does not redirect to a login screen.
        Screens.logIn("client-token", UserData().apply { id = 1; name = "Sara Ahmed" })
        val home = open(HomeActivity::class.java)
        // Another activity runs through its whole lifecycle to destroy while Home stays open.
        Robolectric.buildActivity(ActivityLangauge::class.java).setup().pause().stop().destroy()
        Screens.settle()
        // Pops every queued start until none is left, so the final assertNull sees only starts
        // caused by the back presses.
        while (shadowOf(Screens.app).nextStartedActivity != null) Unit
        var steps = 0
        val step = object : OnBackPressedCallback(true) { override fun handleOnBackPressed() { steps++ } }
        // This callback takes the first back press, and steps counts it as exactly 1.
        home.onBackPressedDispatcher.addCallback(home, step) // a back step the screen takes itself
        home.onBackPressed()
        assertEquals(1, steps)
        step.remove()
        // With the callback removed, one back press finishes Home and starts no other screen.
        home.onBackPressed()
        assertTrue(home.isFinishing)
        assertNull(shadowOf(Screens.app).nextStartedActivity)
    }
}
