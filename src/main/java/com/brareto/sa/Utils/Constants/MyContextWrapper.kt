/*
 * Builds a context whose resources use a requested language. wrap reads the current locale from
 * the context's configuration. Only when a non-empty language differs from that locale does it set
 * the language as both the JVM default locale and the configuration locale. It then wraps a
 * configuration context built from that configuration. The companion helpers split locale access
 * between the locale list on Android N and later and the older single locale field.
 */
package com.brareto.sa.Utils.Constants

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build

import java.util.Locale

class MyContextWrapper(base: Context?) : ContextWrapper(base){

    companion object{

        @TargetApi(Build.VERSION_CODES.N)
        fun getSystemLocale(config: Configuration): Locale {
            return config.locales.get(0)
        }

        fun getSystemLocaleLegacy(config: Configuration): Locale {
            return config.locale
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun setSystemLocale(config: Configuration, locale: Locale?) {
            config.setLocale(locale)
        }

        fun setSystemLocaleLegacy(config: Configuration, locale: Locale?) {
            config.locale = locale
        }


        fun wrap(context: Context, language: String): ContextWrapper {
            val config = context.resources.configuration
            val sysLocale = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                getSystemLocale(config)
            } else {
                getSystemLocaleLegacy(config)
            }
            // With an empty language, or one matching the current one, such as "en" over an "en"
            // system, the configuration stays as it was and is only wrapped.
            if (language != "" && !sysLocale.language.equals(language)) {
                val locale = Locale(language)
                Locale.setDefault(locale)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    setSystemLocale(config, locale)
                } else {
                    setSystemLocaleLegacy(config, locale)
                }
            }
            return MyContextWrapper(context.createConfigurationContext(config))
        }

    }
}
