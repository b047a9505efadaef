/*
 * Keeps login state, user ids, login and logout methods and the easy id in one private
 * SharedPreferences file shared through a single instance. Each getter reads the stored value
 * again on every access. Writes go through a chained Editor, and nothing is persisted until its
 * apply() is called.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context
import android.content.SharedPreferences

internal class LocalCache private constructor(context: Context) {
    companion object {
        internal var instance: LocalCache? = null

        /**
         * Only the first call builds the instance; later calls return it and ignore the context
         * they pass.
         */
        fun getInstance(ctx: Context): LocalCache {
            if (instance == null) {
                instance = LocalCache(ctx)
            }
            return instance as LocalCache
        }
    }

    private object Key {
        const val IS_LOGGED_IN = "isLoggedIn"
        const val USER_ID = "userId"
        const val BROADCASTED_USER_ID = "broadcastedUserId"
        const val LOGIN_METHOD = "loginMethod"
        const val LOGOUT_METHOD = "logoutMethod"
        const val EASY_ID = "easyId"
    }

    private val prefs = context.getSharedPreferences(
        "com.valvilio.esd.sdk.analytics.externalInformation", Context.MODE_PRIVATE
    )

    val isLoggedIn: Boolean get() = prefs.getBoolean(Key.IS_LOGGED_IN, false)

    /**
     * Returns the stored user id when it is non-empty and otherwise falls back to the broadcasted
     * id. For example, an empty user id with a broadcasted id of "abc" gives "abc", and if both
     * are empty or missing the result is null.
     */
    val userId: String? get() {
        val id = prefs.getString(Key.USER_ID, "")
        return if (id?.isNotEmpty() == true) id else prefs.getString(Key.BROADCASTED_USER_ID, "")?.let {
            if (it.isNotEmpty()) it else null
        }
    }

    val loginMethod: String? get() = prefs.getString(Key.LOGIN_METHOD, null)

    val logoutMethod: String? get() = prefs.getString(Key.LOGOUT_METHOD, null)

    val easyId: String? get() = prefs.getString(Key.EASY_ID, null)

    /**
     * Each call wraps a fresh SharedPreferences.Editor, so changes from separate calls are not
     * batched together.
     */
    internal fun edit() = Editor(prefs.edit())

    class Editor(private val editor: SharedPreferences.Editor) {
        // Each put returns this Editor for chaining. For SharedPreferences, passing a null string
        // is the same as removing that key.
        fun putLoggedIn(value: Boolean) = apply { editor.putBoolean(Key.IS_LOGGED_IN, value) }
        fun putUserId(value: String?) = apply { editor.putString(Key.USER_ID, value) }
        fun putBroadcastedUserId(value: String?) = apply { editor.putString(Key.BROADCASTED_USER_ID, value) }
        fun putLoginMethod(value: String?) = apply { editor.putString(Key.LOGIN_METHOD, value) }
        fun putLogoutMethod(value: String?) = apply { editor.putString(Key.LOGOUT_METHOD, value) }
        fun putEasyId(value: String?) = apply { editor.putString(Key.EASY_ID, value) }
        // Removes only these six keys and leaves any other entries in the file untouched.
        fun clear() = apply {
            editor.remove(Key.IS_LOGGED_IN)
            editor.remove(Key.USER_ID)
            editor.remove(Key.BROADCASTED_USER_ID)
            editor.remove(Key.LOGIN_METHOD)
            editor.remove(Key.LOGOUT_METHOD)
            editor.remove(Key.EASY_ID)
        }
        // Commits the changes to memory at once and writes them to disk in the background.
        fun apply() = editor.apply()
    }
}
