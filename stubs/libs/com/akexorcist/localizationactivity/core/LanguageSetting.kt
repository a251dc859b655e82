// Stands in for the language store of com.akexorcist:localization (LocalizationActivity library),
// which is not served. Keeps the chosen locale in the app's shared preferences and applies a locale
// to a Resources object; used by LocalizationApplicationDelegate and LocalizationActivity.
package com.akexorcist.localizationactivity.core

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

object LanguageSetting {
    private const val PREFS = "localization_language"
    private const val KEY = "language"

    /** Used until a language is stored. */
    var defaultLanguage: Locale = Locale.getDefault()

    fun getLanguage(context: Context): Locale {
        val tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        return if (tag == null) defaultLanguage else Locale.forLanguageTag(tag)
    }

    fun setLanguage(context: Context, locale: Locale) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY, locale.toLanguageTag()).apply()
    }

    /** Switches the resources to [locale] (strings, layout direction) if they use another one. */
    fun applyTo(resources: Resources, locale: Locale) {
        val current = resources.configuration
        if (current.locales.isEmpty || current.locales[0] != locale) {
            val config = Configuration(current)
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(config, resources.displayMetrics)
        }
    }
}
