/*
 * Holds Wi-Fi readings and turns them into values ready for reporting. The ssid getter hides the
 * "<unknown ssid>" placeholder as null, and getStandardString maps the numeric standard code to a
 * display label.
 */
package com.valvilio.tech.mobile.analytics.rat

internal class WifiData {
    var rssi: Int? = null
    var standard: Int? = null

    var ssid: String? = null
        get() {
            return when (field) {
                "<unknown ssid>" -> null
                else -> field
            }
        }

    // maps the numeric Wi-Fi standard to its display name
    fun getStandardString() = when (standard) {
        1 -> WifiStandard.LEGACY
        4 -> WifiStandard.WIFI_11N
        5 -> WifiStandard.WIFI_11AC
        6 -> WifiStandard.WIFI_11AX
        7 -> WifiStandard.WIFI_11AD
        // No reading stays null, while any unlisted code, such as 2, gives "Unknown".
        null -> null
        else -> WifiStandard.UNKNOWN
    }

    object WifiStandard {
        const val LEGACY = "802.11a/b/g"
        const val WIFI_11N = "802.11n"
        const val WIFI_11AC = "802.11ac"
        const val WIFI_11AX = "802.11ax"
        const val WIFI_11AD = "802.11ad"
        const val UNKNOWN = "Unknown"
    }
}
