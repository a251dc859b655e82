package com.brareto.sa.Utils.Constants

import android.content.Context

/**
 * Gives a context whose resources use the language [language] ("en", "ar"); see MyContextWrapper.
 */
object LocalizationUtil {
    fun applyLanguage(context: Context, language: String): Context = MyContextWrapper.wrap(context, language)
}
