// Stand-in for the SDK utilities library's SharedPreferences helper (a vendor artifact not served
// by any registry): one preferences file per name.
package com.valvilio.tech.mobile.sdkutils

import android.content.Context

object PreferencesUtil {
    private fun prefs(context: Context, name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context, name: String, key: String, default: String?): String? =
        prefs(context, name).getString(key, default)

    @JvmStatic
    fun putString(context: Context, name: String, key: String, value: String?) =
        prefs(context, name).edit().putString(key, value).apply()

    @JvmStatic
    fun getLong(context: Context, name: String, key: String, default: Long): Long? =
        prefs(context, name).getLong(key, default)

    @JvmStatic
    fun putLong(context: Context, name: String, key: String, value: Long) =
        prefs(context, name).edit().putLong(key, value).apply()

    @JvmStatic
    fun getInt(context: Context, name: String, key: String, default: Int): Int =
        prefs(context, name).getInt(key, default)

    @JvmStatic
    fun putInt(context: Context, name: String, key: String, value: Int) =
        prefs(context, name).edit().putInt(key, value).apply()
}
