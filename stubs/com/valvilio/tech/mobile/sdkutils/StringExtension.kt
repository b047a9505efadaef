// Stand-in for the SDK utilities library's string helpers (a vendor artifact not served by any
// registry).
package com.valvilio.tech.mobile.sdkutils

import java.net.URLEncoder
import java.security.MessageDigest

object StringExtension {
    @JvmStatic
    fun getUTF8UrlEncoded(value: String): String = URLEncoder.encode(value, "UTF-8")

    /** Lower-case hex SHA-256 of the UTF-8 bytes. */
    @JvmStatic
    fun String.getSha256HashData(): String =
        MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
