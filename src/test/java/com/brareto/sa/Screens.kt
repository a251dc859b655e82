package com.brareto.sa

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.brareto.sa.host.Host
import com.brareto.sa.Network.Networking.ApiClient
import com.brareto.sa.Utils.PreferancesHelper
import com.brareto.sa.data.Model.UserData.UserData
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers: start screens as Android does and read what they show. */
object Screens {
    val app get() = RuntimeEnvironment.getApplication()

    /** [user] logged in, as the app keeps a login: the token, the status and the user, in [language]. */
    fun logIn(token: String, user: UserData, language: String = "en") = PreferancesHelper(app).apply {
        this.language = language
        userAuthToken = token
        loginStatus = true
        userData = user
    }

    fun <T : Activity> open(type: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(type, Intent(app, type).apply(extras)).setup().get()

    /** The next activity the app started, waiting for calls in flight; null when none. */
    fun nextStarted(timeoutMs: Long = 10_000): Intent? {
        var next: Intent? = null
        Host.waitFor(timeoutMs) { next = shadowOf(app).nextStartedActivity; next != null }
        return next
    }

    /** Lets the calls in flight finish and runs what they post back, so none reaches the next test. */
    fun settle() = repeat(2) {
        Host.waitFor { (ApiClient.client.callFactory() as OkHttpClient).dispatcher().runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** What [block] let crash on any thread (a coroutine's exception reaches the thread's handler). */
    fun crashes(block: () -> Unit): List<Throwable> {
        val crashes = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try { block() } finally { Thread.setDefaultUncaughtExceptionHandler(before) }
        return crashes
    }

    fun nextScreen(timeoutMs: Long = 10_000): String? = nextStarted(timeoutMs)?.component?.className

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextInputLayout>(id).editText!!.setText(text)
    }

    /** A tap, then the main looper runs what it posted (as ButterKnife's click debouncing needs). */
    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether some text view on the activity's window (a banner included) shows [text]. */
    fun shows(activity: Activity, text: String): Boolean {
        fun find(v: View): Boolean = (v is TextView && v.text.toString() == text && v.isShown) ||
            (v is ViewGroup && (0 until v.childCount).any { find(v.getChildAt(it)) })
        return find(activity.window.decorView)
    }
}
