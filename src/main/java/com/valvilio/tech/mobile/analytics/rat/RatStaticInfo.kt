/*
 * Builds a one-time snapshot of app and device identifiers for RAT: the SDK info map, the app info
 * string, the package name, the Android ID, a per-install GUID and a GMT date formatter. create is
 * the entry point. readOrCreateGuid reads the GUID from an internal file through RatUtil, and if
 * that read throws IOException it generates a new UUID and writes it, so later launches reuse it.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.content.Context
import android.provider.Settings
import com.valvilio.tech.mobile.analytics.StaticInfoUtil
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Static device information for RAT.
 */
data class RatStaticInfo(
    val sdkInfo: Map<String, Any>,
    val appInfo: String,
    val packageName: String,
    val androidId: String,
    val guid: String,
    val dateFormat: SimpleDateFormat
) {
    companion object Factory {
        fun create(context: Context): RatStaticInfo {
            // The US locale and GMT zone keep timestamps the same whatever the device's language
            // or time zone.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }
            return RatStaticInfo(
                StaticInfoUtil.getSdkInfoMap(context),
                com.valvilio.tech.mobile.sdkutils.StaticInfoUtil.getAppInfo(),
                context.packageName,
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
                readOrCreateGuid(context),
                dateFormat
            )
        }

        private fun readOrCreateGuid(context: Context): String {
            val filename = context.packageName + "_rat_sdk_guid"
            val charset = Charset.forName("utf-8")
            return try {
                // A missing file makes openFileInput throw FileNotFoundException, an IOException,
                // so a first launch falls into the catch branch.
                val res = RatUtil.readFromInternalFile(context, filename, 36) // UUID is 36 chars long
                String(res, charset) // read guid
            } catch (ex: IOException) {
                val guid = UUID.randomUUID().toString()
                // A failed write is reported and swallowed inside RatUtil, so this GUID is still
                // returned, but the next launch will create a different one.
                RatUtil.writeToInternalFile(context, filename, guid.toByteArray(charset))
                guid // return created guid
            }
        }
    }
}
