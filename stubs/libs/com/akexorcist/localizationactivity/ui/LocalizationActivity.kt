// Stands in for com.akexorcist.localizationactivity.ui.LocalizationActivity of
// com.akexorcist:localization, which is not served. Only what the app calls: setLanguage(Locale).
// The activity's resources take the language at once (called before setContentView, the views
// are inflated in it); a change made after the activity was created recreates it.
package com.akexorcist.localizationactivity.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.akexorcist.localizationactivity.core.LanguageSetting
import java.util.Locale

open class LocalizationActivity : AppCompatActivity() {

    private var created = false

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        created = true
    }

    fun setLanguage(locale: Locale) {
        val changed = LanguageSetting.getLanguage(this) != locale ||
                resources.configuration.locales[0].language != locale.language
        LanguageSetting.setLanguage(this, locale)
        Locale.setDefault(locale)
        LanguageSetting.applyTo(resources, locale)
        LanguageSetting.applyTo(applicationContext.resources, locale)
        if (changed && created) recreate()
    }
}
