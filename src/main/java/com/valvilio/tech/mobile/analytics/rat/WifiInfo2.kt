package com.valvilio.tech.mobile.analytics.rat

/**
 * Wifi information
 */
class WifiInfo2 {
    var ssid: String? = null
        get() =
                // Treat the placeholder SSID as missing.
                if (field == "<unknown ssid>") {
                    null
                } else field

    var rssi: Int? = null

    var standardCode: Int? = null

    // Maps the Wi-Fi standard code to its name.
    val standard: String?
        get() = when (standardCode) {
            1 -> "802.11a/b/g"
            4 -> "802.11n"
            5 -> "802.11ac"
            6 -> "802.11ax"
            7 -> "802.11ad"
            // A null code means no Wi-Fi data. Any code not listed here becomes "Unknown".
            null -> null
            else -> "Unknown"
        }
}
