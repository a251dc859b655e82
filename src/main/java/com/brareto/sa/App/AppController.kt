/*
 * Sets up the process-wide application. Before any component runs, attachBaseContext registers the
 * stored language as the localization library's default and then installs MultiDex. onCreate
 * records the single instance, starts the Facebook SDK and app-event logging, and applies the
 * light theme. getApplicationContext and onConfigurationChanged pass through a fresh
 * LocalizationApplicationDelegate, so the library's language handling also covers the application
 * context and configuration changes.
 */
package com.brareto.sa.App

import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.brareto.sa.Utils.Extentions.ThemeHelper
import com.brareto.sa.Utils.PreferancesHelper
import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import java.util.Locale

// Application class: applies the saved language, initializes the Facebook SDK and sets the theme
class AppController : MultiDexApplication() {

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        val preferencesHelper = PreferancesHelper(base)
        // Any stored value other than exactly "en" gives Arabic: "en" maps to English, while "fr"
        // or an unset value maps to "ar".
        LocalizationApplicationDelegate()
                .setDefaultLanguage(base, Locale(if (preferencesHelper.language == "en") "en" else "ar"))

        MultiDex.install(this)
    }

    /**
     * To Change Application With Defult Language
     */
    override fun getApplicationContext(): Context {
        return LocalizationApplicationDelegate().getApplicationContext(super.getApplicationContext())
    }

    /**
     * On Configuartion Change Llanguage
     * @param newConfig
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocalizationApplicationDelegate().onConfigurationChanged(this)
    }

    /**
     * To App using current Application Instance
     * To Activated Facebook SDK
     */
    override fun onCreate() {
        super.onCreate()

        // getInstance returns null until this line has run, so it must not be relied on before
        // onCreate.
        setInstance(this)
        FacebookSdk.sdkInitialize(this)
        AppEventsLogger.activateApp(this)

        ThemeHelper.applyTheme("light")

    }

    companion object {

        val TAG = AppController::class.java.simpleName
        private var instance: AppController? = null

        private fun setInstance(instance: AppController) {
            Companion.instance = instance
        }

        @Synchronized
        fun getInstance(): AppController? {
            return instance
        }
    }

}
