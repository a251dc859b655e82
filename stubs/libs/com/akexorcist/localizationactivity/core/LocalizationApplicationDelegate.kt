// Stands in for com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate of
// com.akexorcist:localization, which is not served. Only what the app calls: setDefaultLanguage,
// getApplicationContext and onConfigurationChanged. It keeps the application's resources in the
// chosen language (the stored one, else the default).
package com.akexorcist.localizationactivity.core

import android.content.Context
import java.util.Locale

class LocalizationApplicationDelegate {

    /** Sets the language used while none was chosen, and applies the current one to the app. */
    fun setDefaultLanguage(context: Context, locale: Locale) {
        LanguageSetting.defaultLanguage = locale
        val language = LanguageSetting.getLanguage(context)
        Locale.setDefault(language)
        LanguageSetting.applyTo(context.resources, language)
    }

    /** The application context, its resources set to the chosen language. */
    fun getApplicationContext(applicationContext: Context): Context {
        LanguageSetting.applyTo(applicationContext.resources, LanguageSetting.getLanguage(applicationContext))
        return applicationContext
    }

    /** Puts the chosen language back after a configuration change brought the system one. */
    fun onConfigurationChanged(context: Context) {
        LanguageSetting.applyTo(context.resources, LanguageSetting.getLanguage(context))
    }
}
