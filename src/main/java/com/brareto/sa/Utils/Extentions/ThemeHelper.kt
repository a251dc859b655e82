package com.brareto.sa.Utils.Extentions

import androidx.appcompat.app.AppCompatDelegate

/**
 * Applies the app's theme mode: "light", "dark", or anything else to follow the system.
 */
object ThemeHelper {
    const val LIGHT_MODE = "light"
    const val DARK_MODE = "dark"

    fun applyTheme(themePref: String) {
        when (themePref) {
            LIGHT_MODE -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            DARK_MODE -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }
}
