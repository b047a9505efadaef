package util

import android.content.Context

/** Keeps the language the user chose in the SDK's preferences. */
object LanguageStorage {
    private const val PREFS = "selletia_language"
    private const val KEY = "language"

    /**
     * Null until save has been called once.
     */
    fun readSaved(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)

    fun save(context: Context, language: String) {
        // apply writes to disk in the background, but an immediate readSaved already sees the new
        // value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, language).apply()
    }
}
