/*
 * Exercises the settings screens of a logged-in client against the backend that Host.startBackend
 * runs. Each test opens activities with Screens.open, types and clicks through the Screens
 * helpers, then asserts on what the screen shows, what it starts next and what the server's db
 * holds afterwards. Server calls finish later, so most checks poll with Host.waitFor until the
 * expected view state or finishing appears. The local helpers build on each other. follow checks a
 * started intent's target and reopens that screen with the intent's extras. deviceImages registers
 * a content provider over two files so the image pickers have something to return. rows reads a
 * RecyclerView's item count.
 */
package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper.getMainLooper
import android.provider.MediaStore
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Screens.click
import com.brareto.sa.Screens.nextScreen
import com.brareto.sa.Screens.nextStarted
import com.brareto.sa.Screens.open
import com.brareto.sa.Screens.shows
import com.brareto.sa.Screens.type
import com.brareto.sa.UIComponent.Common.Activities.WebViewActivity
import com.brareto.sa.UIComponent.Settings.Activities.AboutAppActivity
import com.brareto.sa.UIComponent.Settings.Activities.ComplaintsAndSuggestionsActivity
import com.brareto.sa.UIComponent.Settings.Activities.EditProfileActivity
import com.brareto.sa.UIComponent.Settings.Activities.LanguageSettingActivity
import com.brareto.sa.UIComponent.Settings.Activities.SettingsActivity
import com.brareto.sa.UIComponent.Settings.Activities.TicketDeatilsActivtiy
import com.brareto.sa.UIComponent.Settings.Activities.TicketsActivtiy
import com.brareto.sa.UIComponent.Settings.Activities.UsageTermsAndConditionsActivity
import com.brareto.sa.UIComponent.Settings.Activities.WalletActivity
import com.brareto.sa.UIComponent.Splash.ActivitySplash
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.UIComponent.Settings.Activities.ChangePasswordActivity
import com.brareto.sa.UIComponent.Settings.Activities.CommentsActivity
import com.brareto.sa.UIComponent.Settings.Activities.FaqsActivity
import com.brareto.sa.UIComponent.Settings.Activities.NotificationSettingActivity
import com.brareto.sa.UIComponent.Settings.Activities.PrivacyActivity
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.host.Host
import com.brareto.sa.stub.StubServer
import com.brareto.sa.stub.s
import com.fxn.pix.Pix
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Settings jobs reached by a logged-in user (Sara, of the stand-in's seed). */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * Kept so tests can make paths fail with failPath and read stored records through db.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // startBackend returns the server it started; every test then runs as user id 1 holding
        // "client-token".
        server = Host.startBackend()
        Screens.logIn("client-token", UserData().apply { id = 1; name = "Sara Ahmed" })
    }

    @Test
    fun changePasswordChecksTheFieldsAndTheOldPassword() {
        val screen = open(ChangePasswordActivity::class.java)
        type(screen, R.id.et_oldpassword, "000000")
        type(screen, R.id.et_newpassword, "654321")
        // The confirmation differs from the new password in its last digit, so the save is refused
        // and the error is already set right after the click, with no waiting.
        type(screen, R.id.et_passwordconfirm, "654320")
        click(screen, R.id.btn_changesave)
        assertEquals(screen.getString(R.string.password_not_match), screen.findViewById<TextInputLayout>(R.id.et_passwordconfirm).error)
        type(screen, R.id.et_passwordconfirm, "654321")
        click(screen, R.id.btn_changesave)
        // With the fields consistent, the request goes out and the server rejects "000000" as the
        // old password; the screen stays open.
        assertTrue(Host.waitFor { shows(screen, "The current password is wrong") })
        assertFalse(screen.isFinishing)
        // "123456" is accepted as the old password, so the save succeeds and the screen finishes.
        type(screen, R.id.et_oldpassword, "123456")
        click(screen, R.id.btn_changesave)
        assertTrue(Host.waitFor { screen.isFinishing })
    }

    @Test
    fun notificationSettingsLoadAndSaveTheSwitches() {
        val screen = open(NotificationSettingActivity::class.java)
        val ads = screen.findViewById<CompoundButton>(R.id.switch_advs)
        // The condition never holds, so this just lets the screen load the saved switches for 2
        // 000 ms; toggling earlier could be overwritten by the load.
        Host.waitFor(2_000) { false }
        val before = ads.isChecked
        ads.isChecked = !before
        click(screen, R.id.btn_save)
        assertTrue(Host.waitFor { shows(screen, "Your settings were saved") })
        // A fresh screen loads the switches again, so seeing the flipped value proves the save
        // reached the server.
        val again = open(NotificationSettingActivity::class.java)
        assertTrue(Host.waitFor { again.findViewById<CompoundButton>(R.id.switch_advs).isChecked == !before })
    }

    /**
     * Gives 0 while no adapter is set, so waitFor can poll before the list has loaded.
     */
    private fun rows(screen: android.app.Activity): Int = screen.findViewById<RecyclerView>(R.id.recycler).adapter?.itemCount ?: 0

    @Test
    fun commentsListTheUsersReviews() {
        // Only the token changes, so the calls run as another user, who has exactly one review.
        PreferancesHelper(Screens.app).userAuthToken = "delegate-token" // Khalid, whom a client rated
        val screen = open(CommentsActivity::class.java)
        assertTrue(Host.waitFor { rows(screen) == 1 })
    }

    @Test
    fun faqsPrivacyAndAboutShowTheStandInsTexts() {
        val faqs = open(FaqsActivity::class.java)
        // The FAQ list is expected to hold three entries.
        assertTrue(Host.waitFor { rows(faqs) == 3 })
        val privacy = open(PrivacyActivity::class.java)
        assertTrue(Host.waitFor { privacy.findViewById<TextView>(R.id.tv_about_app).text.isNotBlank() })
        val about = open(AboutAppActivity::class.java)
        assertTrue(Host.waitFor { about.findViewById<TextView>(R.id.tv_about_app).text.isNotBlank() })
    }

    // ---- settings menu, edit profile, tickets, usage terms, language, complaints

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Fails first if the app did not start type; Screens.open builds a new intent, so the started
     * intent's extras are copied in, or an empty Bundle when it has none.
     */
    private fun <T : Activity> follow(type: Class<T>, next: Intent?): T {
        assertEquals(type.name, next?.component?.className)
        return open(type) { putExtras(next!!.extras ?: android.os.Bundle()) }
    }

    /** Two pictures on the device; content://media/external/images/media/N is the N-th. */
    private fun deviceImages() {
        // Cleared first so files from an earlier test do not add to the count; the two files are
        // added in order, so media/1 is beach.png and media/2 is receipt.png.
        DeviceImages.paths.clear()
        listOf("beach.png", "receipt.png").forEach { name ->
            DeviceImages.paths += File(Screens.app.filesDir, name).apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }.path
        }
        Robolectric.setupContentProvider(DeviceImages::class.java, MediaStore.AUTHORITY)
    }

    @Test
    fun settingsMenuRowsOpenTheirScreensShareRateAndJoin() {
        val menu = open(SettingsActivity::class.java)
        mapOf(R.id.tv_about_app to AboutAppActivity::class.java, R.id.tv_list_of_faqs to FaqsActivity::class.java,
            R.id.tv_wallet to WalletActivity::class.java, R.id.tv_contact_us_setting to ComplaintsAndSuggestionsActivity::class.java,
            R.id.tv_edit_profile to EditProfileActivity::class.java, R.id.tv_language_setting to LanguageSettingActivity::class.java,
            R.id.tv_list_of_complains to TicketsActivtiy::class.java, R.id.tv_privacy to PrivacyActivity::class.java,
            R.id.tv_usage_terms to UsageTermsAndConditionsActivity::class.java
        ).forEach { (row, screen) ->
            click(menu, row)
            // nextScreen consumes the started intent, so each row is checked against its own
            // screen whatever the map's order.
            assertEquals(screen.name, nextScreen())
        }
        click(menu, R.id.tv_charge)
        val charge = nextStarted()!!
        assertEquals(WebViewActivity::class.java.name, charge.component?.className)
        // The charge page URL is the server's rest URL plus "payment/" and the logged-in user's
        // id, 1.
        assertEquals(StubServer.shared().restUrl + "payment/1", charge.getStringExtra(Constant.PassingKeys.SCANMODEL))
        click(menu, R.id.tv_share_app)
        // Sharing starts a chooser, and the text sits on the intent wrapped in EXTRA_INTENT.
        val share = nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Order anything from any store and get it delivered: download the app", share.getStringExtra(Intent.EXTRA_TEXT))
        click(menu, R.id.tv_rate_setting)
        assertEquals("market://details?id=com.brareto.sa", nextStarted()!!.dataString)
        click(menu, R.id.tv_join_delegate)
        assertEquals("https://cp.app.example/delegation", nextStarted()!!.dataString)

        // A user whose delegate field is "true" is not offered the join row, so it is GONE.
        PreferancesHelper(Screens.app).userData = UserData().apply { id = 2; name = "Khalid Omar"; delegate = "true" }
        assertEquals(View.GONE, open(SettingsActivity::class.java).findViewById<View>(R.id.tv_join_delegate).visibility)
    }

    @Test
    fun editProfileSavesNameEmailAndTheAvatarPickedOnTheDevice() {
        deviceImages()
        PreferancesHelper(Screens.app).userData = UserData().apply { id = 1; name = "Sara Ahmed"; email = "sara@example.com" }
        val screen = open(EditProfileActivity::class.java)
        assertEquals("sara@example.com", screen.findViewById<TextInputLayout>(R.id.et_email).editText!!.text.toString())
        // "sara@" fails the email check, and the message is shown right after the click without
        // waiting.
        type(screen, R.id.et_email, "sara@")
        click(screen, R.id.btn_accept)
        assertTrue(shows(screen, screen.getString(R.string.message_chk_email)))

        type(screen, R.id.edit_name, "Sara A. Ahmed")
        type(screen, R.id.et_email, "sara.ahmed@example.com")
        click(screen, R.id.edit_image)
        // Every permission the screen asked for is answered as granted.
        val asked = shadowOf(screen).lastRequestedPermission // the user allows it
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // media/2 resolves to receipt.png, the second file deviceImages wrote.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/2")))
        click(screen, R.id.btn_accept)
        assertTrue(Host.waitFor { screen.isFinishing })
        val saved = PreferancesHelper(Screens.app).userData!!
        assertEquals("Sara A. Ahmed" to "sara.ahmed@example.com", saved.name to saved.email)
        // Only the suffix is checked, since the stored name has a part before "_receipt.png" that
        // the test does not fix.
        assertTrue(saved.avatar!!.endsWith("_receipt.png"))
        // The avatar saved on the device matches the one stored for user 1 on the server.
        assertEquals(saved.avatar, server.db.byId("users", 1)!!.s("avatar"))

        click(open(EditProfileActivity::class.java), R.id.tv_change_password)
        assertEquals(ChangePasswordActivity::class.java.name, nextScreen())
    }

    @Test
    fun ticketsListTheirDetailsAndTakeTheClientsOpinion() {
        val list = open(TicketsActivtiy::class.java)
        assertTrue(Host.waitFor { rows(list) == 1 })
        val recycler = list.findViewById<RecyclerView>(R.id.recycler)
        // A view holder exists only after layout, so the row is clicked once position 0 has one.
        Host.waitFor { recycler.findViewHolderForAdapterPosition(0) != null }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = follow(TicketDeatilsActivtiy::class.java, nextStarted())
        assertTrue(Host.waitFor { text(details, R.id.tv_subject) == "Late delivery" })
        assertEquals("Sorry for the delay, we added 10 SAR to your balance", text(details, R.id.tv_message))
        assertTrue(details.findViewById<View>(R.id.ll_ticket_openion).isShown)
        click(details, R.id.btn_disagree)
        assertTrue(Host.waitFor { details.isFinishing })
        // Disagreeing is stored on ticket 1 as satisfied "false".
        assertEquals("false", server.db.byId("tickets", 1)!!.s("satisfied"))

        val again = open(TicketDeatilsActivtiy::class.java) { putExtra(Constant.PassingKeys.MODEL, 1) }
        assertTrue(Host.waitFor { text(again, R.id.tv_subject) == "Late delivery" })
        // The opinion has already been given, so reopening ticket 1 hides the opinion block.
        assertFalse(again.findViewById<View>(R.id.ll_ticket_openion).isShown) // given once
    }

    @Test
    fun aTicketWhoseCallsFailStaysOpenWithoutThanks() {
        // Every customerSatisfaction call now fails; the ticket itself still loads.
        server.failPath("customerSatisfaction")
        val details = open(TicketDeatilsActivtiy::class.java) { putExtra(Constant.PassingKeys.MODEL, 1) }
        assertTrue(Host.waitFor { text(details, R.id.tv_subject) == "Late delivery" })
        click(details, R.id.btn_agree)
        // settle lets the failing call finish and runs its callbacks, so the checks below see its
        // outcome.
        Screens.settle()
        assertFalse(details.isFinishing)
        assertFalse(shows(details, details.getString(R.string.thank_you)))
        server.failPath("userTicket")
        // With the ticket call failing too, opening the screen must not crash on any thread.
        assertEquals(emptyList<Throwable>(), Screens.crashes { open(TicketDeatilsActivtiy::class.java) { putExtra(Constant.PassingKeys.MODEL, 1) }; Screens.settle() })
    }

    @Test
    fun usageTermsFromTheMenuShowTheStandInsText() {
        val menu = open(SettingsActivity::class.java)
        click(menu, R.id.tv_usage_terms)
        val terms = follow(UsageTermsAndConditionsActivity::class.java, nextStarted())
        assertTrue(Host.waitFor { text(terms, R.id.tv_about_app).startsWith("1. Prices of goods are paid to the delegate") })
    }

    @Test
    fun theChosenLanguageIsSavedAndTheAppRestartsInIt() {
        val screen = open(LanguageSettingActivity::class.java)
        val spinner = screen.findViewById<Spinner>(R.id.sp_language)
        // Confirming without changing the spinner keeps "en".
        click(screen, R.id.btn_confirm)
        assertEquals("en", PreferancesHelper(Screens.app).language)
        // as on a device: the spinner lays out the new choice, then tells its listener
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            // Picks the first entry whose label lacks "English", the one that should store "ar".
            spinner.setSelection((0 until spinner.count).first { !spinner.getItemAtPosition(it).toString().contains("English") })
            shadowOf(getMainLooper()).idle()
        } finally {
            // Cleared in finally so later tests get the default spinner behaviour even if this
            // step throws.
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
        click(screen, R.id.btn_confirm)
        assertEquals("ar", PreferancesHelper(Screens.app).language)
        val restart = nextStarted()!!
        assertEquals(ActivitySplash::class.java.name, restart.component?.className)
        // The restart clears the task, so the old screens do not stay behind the splash.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val splash = Robolectric.buildActivity(ActivitySplash::class.java, restart).setup().get()
        // Building the splash from the restart intent shows the app now runs with an "ar" locale.
        assertEquals("ar", splash.resources.configuration.locales[0].language)
    }

    @Test
    fun pickingTheOtherLanguageAndThenTheStoredOneAgainKeepsTheStoredOne() {
        val screen = open(LanguageSettingActivity::class.java)
        val spinner = screen.findViewById<Spinner>(R.id.sp_language)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            for (english in listOf(false, true)) {
                // Selects the non-English entry first and then the English one, each laid out
                // before the next.
                spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString().contains("English") == english })
                shadowOf(getMainLooper()).idle()
            }
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
        click(screen, R.id.btn_confirm)
        assertEquals("en", PreferancesHelper(Screens.app).language)
        // The stored language was chosen again, so nothing is saved as new and no restart starts.
        assertEquals(null, shadowOf(Screens.app).nextStartedActivity)
    }

    @Test
    fun complaintsCallAndWhatsAppTheStandInsNumbersAndSendWithOrWithoutImages() {
        deviceImages()
        val screen = open(ComplaintsAndSuggestionsActivity::class.java)
        // Waits until the contact number has loaded from the server before tapping it.
        assertTrue(Host.waitFor { text(screen, R.id.mCallUs) == "920000000" })
        click(screen, R.id.mCallUs)
        assertEquals("tel:920000000", nextStarted()!!.dataString)
        click(screen, R.id.mwhats_app)
        assertEquals("https://api.whatsapp.com/send?phone=966500000000", nextStarted()!!.dataString)
        type(screen, R.id.tv_title, "Late courier")
        type(screen, R.id.mMessage, "The courier was 20 minutes late")
        click(screen, R.id.mSend)
        assertTrue(Host.waitFor { screen.isFinishing })

        val second = open(ComplaintsAndSuggestionsActivity::class.java)
        click(second, R.id.photo_complain)
        val start = shadowOf(second).nextStartedActivityForResult
        // Pix is built from the intent the complaint screen started and lists the two files
        // DeviceImages provides.
        val pix = Robolectric.buildActivity(Pix::class.java, start.intent).setup().get()
        val images = pix.findViewById<ListView>(android.R.id.list)
        assertEquals(2, images.adapter.count)
        // Position 1 is the second file, receipt.png.
        images.performItemClick(null, 1, 1L)
        // Hands the result Pix set back to the complaint screen, as the system would when Pix
        // closes.
        shadowOf(second).receiveResult(start.intent, shadowOf(pix).resultCode, shadowOf(pix).resultIntent)
        type(second, R.id.tv_title, "Receipt")
        type(second, R.id.mMessage, "The receipt is attached")
        click(second, R.id.mSend)
        assertTrue(Host.waitFor { second.isFinishing })
        val sent = server.db.all("contacts")
        assertEquals(listOf("Late courier", "Receipt"), sent.map { it.s("subject") })
        // The first complaint was sent with no image and the second with the one picked.
        assertEquals(listOf(0, 1), sent.map { it.getAsJsonArray("images").size() })
        assertTrue(sent[1].getAsJsonArray("images")[0].asString.endsWith("_receipt.png"))
    }
}
