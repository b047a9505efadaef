/*
 * Holds mutable device, user, session, version and launch state for analytics. Setters are
 * internal, and the defaults are null, false, empty or the time the object was built. The enums
 * turn stored names back into login and logout methods.
 */
package com.valvilio.tech.mobile.analytics

import android.app.Activity
import android.location.Location
import java.lang.ref.WeakReference
import java.util.Date

class MetaData {

    internal var deviceId: String? = null
    internal var easyId: String? = null
    internal var advertisingId: String? = null
    internal var appSetId: String? = null
    internal var userId: String? = null
    internal var loggedIn: Boolean = false
    internal var loginMethod: LoginMethod? = null
    internal var logoutMethod: LogoutMethod? = null
    internal var sessionId: String = ""
    internal var sessionStart: Date = Date()
    internal var lastKnownLocation: Location? = null
    /**
     * Held weakly so the Activity can still be collected; get() may then return null.
     */
    internal var currentActivity: WeakReference<Activity>? = null
    internal var currentVersion: String = ""
    internal var lastVersion: String? = null
    internal var lastVersionLaunches: Int = 0
    internal var initialLaunch: Date = Date()
    internal var lastLaunch: Date = Date()
    internal var lastUpdate: Date = Date()
    internal var origin: String = ""

    enum class LoginMethod {
        password, one_tap_login;

        companion object {
            /**
             * Null gives null. Any other value must match a constant name exactly, or valueOf
             * throws IllegalArgumentException.
             */
            fun fromString(name: String?) = name?.let { valueOf(it) }
        }
    }

    enum class LogoutMethod {
        single, all;

        companion object {
            fun fromString(name: String?) = name?.let { valueOf(it) }
        }
    }
}
