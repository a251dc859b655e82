/*
 * Exposes one private SharedPreferences file, named by PREFS_NAME, as typed properties for
 * session, user, location and app settings. Each getter reads its key through onGetBooleanValue or
 * onGetStringValue with a default for that key, and most setters write through onStoreBoleanValue
 * or onStoreStringValue, which save asynchronously with apply. userData and appSettings are held
 * as Gson JSON strings. userData, and so userId, return nothing unless loginStatus is true. LogOut
 * removes every key in the file at once.
 */
package com.brareto.sa.Utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.brareto.sa.Utils.Constants.Constant
import com.brareto.sa.Utils.Extentions.onPrintLog
import com.brareto.sa.data.Model.SettingsModel.SettingsModel
import com.brareto.sa.data.Model.UserData.UserData
import com.alremex.sa.FCM.onGetFCMToken
import com.google.gson.Gson
import java.util.Locale

class PreferancesHelper( context: Context) {
    val settings =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * This editor is created once and kept, so LogOut reuses it instead of opening a new one.
     */
    private val PrefsEditor =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
    private val context:Context=context
     fun onGetBooleanValue(key: String, defValue: Boolean): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(key, defValue)
    }

     /**
      * The !! means the stored value or defValue must be non-null; callers here always pass a
      * non-null default.
      */
     fun onGetStringValue(key: String, defValue: String?): String {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(key, defValue)!!
    }

     fun onStoreBoleanValue(key: String, value: Boolean) {
        val prefsEditor = settings.edit()
        prefsEditor.putBoolean(key, value)
        prefsEditor.apply()
    }

     fun onStoreStringValue(key: String, value: String) {
        val prefsEditor = settings.edit()
        prefsEditor.putString(key, value)
        prefsEditor.apply()
    }

    /**
     * commit writes synchronously, so the cleared state is on disk before this returns. Afterwards
     * loginStatus reads false and userData reads null.
     */
    fun LogOut() {
        PrefsEditor.clear()
        PrefsEditor.commit()
    }

    companion object {
        internal val PREFS_NAME = "settings"
        internal val SETTINGS_NOTIFICATION = "notification"
        internal val SETTINGS_LOGIN = "loginForFisher";
        internal val APP_lANGUAGE = "language"
        internal val Lat = "lat"
        internal val LANG = "lang"
        internal val AVALABILITY = "AVALABILITY"
        internal val Device_id = "Device_id"
        internal val HOMEUI = "HOMEUI"
        internal val CODE = "code"
        internal val USER_ID = "user_id"
        internal val TOKEN = "TOKEN"
        internal val UserData = "UserData"
        internal val Settings = "Settings"
        internal val COUNTRY = "COUNTRY"
        internal val USERTYPE = "usertype"
        internal val SETTINGS_VIBRATION = "vibration"
        internal val APP_GOOGlE_KEY="APP_GOOGlE_KEY"
        internal val TIMEZONE="TIMEZONE"
        internal val DELEGATE = "delegate"
        internal val CAR = "CAR"
        internal val AVATAR = "avatar"
        internal val TYPE = "type"
        internal val NAME = "name"
        internal val NOTIF = "notif"
        internal val USER = "userModel"
    }


    var category: Boolean
        get() = onGetBooleanValue(HOMEUI, true)
        set(category) = onStoreBoleanValue(HOMEUI, category)

    val code: String
        get() = onGetStringValue(CODE, "")


    /**
     * Each access parses the stored JSON again. The result is 0 when the user is logged out or no
     * user JSON is stored.
     */
    val userId: Int
        get() = if (userData != null) userData!!.id else 0


    /**
     * The token is stored under the USER_ID key. For example, a stored "abc" reads back as
     * Constant.AppHttp.bearer + "abc", and an empty value stays "" without the prefix.
     */
    var userAuthToken: String
        get() =
            if (onGetStringValue(USER_ID, "") != "") Constant.AppHttp.bearer + onGetStringValue(
                USER_ID,
                ""
            )
            else ""
        set(userAuthToken) = onStoreStringValue(USER_ID, userAuthToken)

    /**
     * The value is read again after onGetFCMToken, so a new id shows up only if it has been stored
     * before that call returns; otherwise this returns "".
     */
    var device_Id: String
        get() {
            // No stored id yet: ask FCM for a token
            if (onGetStringValue(Device_id, "") == "") {
                onGetFCMToken()
            }
            return onGetStringValue(Device_id, "")
        }
        set(value) = onStoreStringValue(Device_id, value)


    /**
     * A JSON string can stay stored while loginStatus is false, but this getter still returns null
     * in that case.
     */
    var userData: UserData?
        get() {
            if (loginStatus) {
                val value = onGetStringValue(UserData, "")
                onPrintLog(value)
                if (value != "") {
                    val gson = Gson()
                    return gson.fromJson(value, com.brareto.sa.data.Model.UserData.UserData::class.java)
                } else return null
            } else return null
        }
        set(userData) {
            if (userData != null) {
                val prefsEditor = settings.edit()
                val gson = Gson()
                val json = gson.toJson(userData)
                prefsEditor.putString(UserData, json)
                prefsEditor.apply()
            }
        }
    var notiState: Boolean
        get() = onGetBooleanValue(SETTINGS_NOTIFICATION, true)
        set(notiState) = onStoreBoleanValue(SETTINGS_NOTIFICATION, notiState)

    var loginStatus: Boolean
        get() = onGetBooleanValue(SETTINGS_LOGIN, false)
        set(loginStatus) = onStoreBoleanValue(SETTINGS_LOGIN, loginStatus)

    var availabe: Boolean
        get() = onGetBooleanValue(AVALABILITY, false)
        set(availabe) = onStoreBoleanValue(AVALABILITY, availabe)

    var language: String
        get() {
            // The device locale is only logged; the result is the stored choice, or "ar" when none
            // has been saved.
            Log.d(APP_lANGUAGE, Locale.getDefault().displayLanguage.toString())
            return onGetStringValue(APP_lANGUAGE, "ar")
        }
        set(lang) = onStoreStringValue(APP_lANGUAGE, lang)

    var googleKey: String
        get() {
            Log.d(APP_lANGUAGE, Locale.getDefault().displayLanguage.toString())
            // A stored blank or whitespace-only string falls back to the same default as a missing
            // key.
            return if (onGetStringValue(APP_GOOGlE_KEY, "YOUR_GOOGLE_API_KEY").isBlank()) {
                "YOUR_GOOGLE_API_KEY"
            } else onGetStringValue(APP_GOOGlE_KEY, "YOUR_GOOGLE_API_KEY")
        }
        set(key) = onStoreStringValue(APP_GOOGlE_KEY, key)
    var timeZone: String
        get() = onGetStringValue(TIMEZONE, "Africa/Cairo")
        set(t) = onStoreStringValue(TIMEZONE, t)

    /**
     * lang and lat are stored as strings; the defaults are returned until a setter saves a value.
     */
    var lang: String
        get() = onGetStringValue(LANG, "46.700313")
        set(value) {
            onStoreStringValue(LANG, value) }

    var lat: String
        get() = onGetStringValue(Lat, "24.776208")
        set(value) = onStoreStringValue(Lat, value)


    /**
     * Each read parses the JSON again, so callers get a new SettingsModel object each time.
     * Assigning null is ignored and leaves the previous JSON in place.
     */
    var appSettings: SettingsModel?
        get() {
            val value = onGetStringValue(Settings, "")
            onPrintLog(value)
            if (value != "") {
                val gson = Gson()
                return gson.fromJson(value, SettingsModel::class.java)
            } else return null
        }
        set(appSettings) {
            if (appSettings != null) {
                val prefsEditor: SharedPreferences.Editor = this.settings.edit()
                val gson = Gson()
                val json = gson.toJson(appSettings)
                prefsEditor.putString(Settings, json)
                prefsEditor.apply()
            }
        }


}
