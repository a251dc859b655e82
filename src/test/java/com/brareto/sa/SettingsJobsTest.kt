package com.brareto.sa

import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.sa.Screens.click
import com.brareto.sa.Screens.open
import com.brareto.sa.Screens.shows
import com.brareto.sa.Screens.type
import com.brareto.sa.UIComponent.Settings.Activities.AboutAppActivity
import com.brareto.sa.UIComponent.Settings.Activities.ChangePasswordActivity
import com.brareto.sa.UIComponent.Settings.Activities.CommentsActivity
import com.brareto.sa.UIComponent.Settings.Activities.FaqsActivity
import com.brareto.sa.UIComponent.Settings.Activities.NotificationSettingActivity
import com.brareto.sa.UIComponent.Settings.Activities.PrivacyActivity
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.UserData.UserData
import com.brareto.sa.host.Host
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings jobs reached by a logged-in user (Sara, of the stand-in's seed). */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Before
    fun setUp() {
        Host.startBackend()
        PreferancesHelper(Screens.app).apply {
            language = "en"
            userAuthToken = "client-token"
            loginStatus = true
            userData = UserData().apply { id = 1; name = "Sara Ahmed" }
        }
    }

    @Test
    fun changePasswordChecksTheFieldsAndTheOldPassword() {
        val screen = open(ChangePasswordActivity::class.java)
        type(screen, R.id.et_oldpassword, "000000")
        type(screen, R.id.et_newpassword, "654321")
        type(screen, R.id.et_passwordconfirm, "654320")
        click(screen, R.id.btn_changesave)
        assertEquals(screen.getString(R.string.password_not_match), screen.findViewById<TextInputLayout>(R.id.et_passwordconfirm).error)
        type(screen, R.id.et_passwordconfirm, "654321")
        click(screen, R.id.btn_changesave)
        assertTrue(Host.waitFor { shows(screen, "The current password is wrong") })
        assertFalse(screen.isFinishing)
        type(screen, R.id.et_oldpassword, "123456")
        click(screen, R.id.btn_changesave)
        assertTrue(Host.waitFor { screen.isFinishing })
    }

    @Test
    fun notificationSettingsLoadAndSaveTheSwitches() {
        val screen = open(NotificationSettingActivity::class.java)
        val ads = screen.findViewById<CompoundButton>(R.id.switch_advs)
        Host.waitFor(2_000) { false }
        val before = ads.isChecked
        ads.isChecked = !before
        click(screen, R.id.btn_save)
        assertTrue(Host.waitFor { shows(screen, "Your settings were saved") })
        val again = open(NotificationSettingActivity::class.java)
        assertTrue(Host.waitFor { again.findViewById<CompoundButton>(R.id.switch_advs).isChecked == !before })
    }

    private fun rows(screen: android.app.Activity): Int = screen.findViewById<RecyclerView>(R.id.recycler).adapter?.itemCount ?: 0

    @Test
    fun commentsListTheUsersReviews() {
        PreferancesHelper(Screens.app).userAuthToken = "delegate-token" // Khalid, whom a client rated
        val screen = open(CommentsActivity::class.java)
        assertTrue(Host.waitFor { rows(screen) == 1 })
    }

    @Test
    fun faqsPrivacyAndAboutShowTheStandInsTexts() {
        val faqs = open(FaqsActivity::class.java)
        assertTrue(Host.waitFor { rows(faqs) == 3 })
        val privacy = open(PrivacyActivity::class.java)
        assertTrue(Host.waitFor { privacy.findViewById<TextView>(R.id.tv_about_app).text.isNotBlank() })
        val about = open(AboutAppActivity::class.java)
        assertTrue(Host.waitFor { about.findViewById<TextView>(R.id.tv_about_app).text.isNotBlank() })
    }
}
