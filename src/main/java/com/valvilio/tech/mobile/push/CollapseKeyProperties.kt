package com.valvilio.tech.mobile.push

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.Properties
import java.util.concurrent.TimeUnit

/**
 * CollapseKeyProperties class for saving/fetching notification received in the file.
 * The new collapse_key from the GCM with the timestamp saved in the properties.
 * The timestamp will be checked if the collapse_key exists prior to 1 day.
 *
 * @param context reference to the context.
 * @return the CollapseKeyProperties instance.
 */
internal class CollapseKeyProperties(context: Context) {

    private companion object {
        private const val CACHE_DURATION = 24
        private const val COLLAPSE_KEY_FILE: String = "push_collapse_key.properties"
    }

    private var fileName =
        context.noBackupFilesDir.absolutePath + File.separator + COLLAPSE_KEY_FILE

    private val log = PushLogger(CollapseKeyProperties::class.java.simpleName)

    /**
     * Replaces the default path under noBackupFilesDir, which keeps this file out of backups.
     */
    constructor(context: Context, fileName: String) : this(context) {
        this.fileName = fileName
    }

    /**
     * Add the collapse key in the properties file.
     */
    fun add(key: String?, value: String?) {
        key ?: return
        val properties = loadPropertiesFromInternalFile()
        // A null value leaves the entry unchanged, but the file is still rewritten.
        value?.let { properties.setProperty(key, it) }
        storePropertiesToInternalFile(properties)
    }

    /**
     * Has the collapse key in the properties file.
     *
     * @return true if the collapse key is defined.
     */
    fun has(key: String?): Boolean {
        key ?: return false
        // An entry saved with an empty value counts as absent, so that key would not be treated as
        // already received.
        return !loadPropertiesFromInternalFile().getProperty(key).isNullOrEmpty()
    }

    fun get(key: String?): String? {
        return key?.let { loadPropertiesFromInternalFile().getProperty(it) }
    }

    /**
     * Deletes out of date entries in the properties file.
     */
    fun deleteExpired() {
        val file = File(fileName)
        // The empty file is created first so the load below does not fail and report an error when
        // nothing has been saved yet.
        if (!file.exists()) file.createNewFile()

        val properties = loadPropertiesFromInternalFile()

        // A value that is not a number is reported and kept, so it stays in the file and is
        // reported again on every later call.
        properties.stringPropertyNames().forEach { key ->
            try {
                // get cache duration in hrs from the stored timestamp
                val cacheDurationInHrs = TimeUnit.HOURS.convert(
                    System.currentTimeMillis().minus(properties.getProperty(key).toLong()),
                    TimeUnit.MILLISECONDS
                )

                // Stored values are epoch milliseconds; an entry 24 or more hours old, or dated 24
                // hours or more in the future, is removed, so a repeated collapse key is
                // suppressed for one day.
                if (Math.abs(cacheDurationInHrs) >= CACHE_DURATION) {
                    properties.remove(key)
                }
            } catch (e: NumberFormatException) {
                log.error(e, "Invalid property data to get time in milliseconds")
                PushManager.errorCallback?.invoke(
                    PushManager.PnpException(
                        "Invalid property data to get time in milliseconds", e
                    )
                )
            }
        }
        // The file is rewritten even when nothing expired; every entry is read and written back,
        // not only removed ones.
        storePropertiesToInternalFile(properties)
    }

    private fun storePropertiesToInternalFile(properties: Properties) {
        try {
            FileOutputStream(fileName).use { fos ->
                OutputStreamWriter(fos, StandardCharsets.UTF_8).use { osw ->
                    properties.store(osw, "")
                }
            }
        } catch (e: IOException) {
            PushManager.errorCallback?.invoke(
                PushManager.PnpException("Failed to store properties into internal file", e)
            )
            log.error(e, "Failed to store properties into internal file")
        }
    }

    private fun loadPropertiesFromInternalFile(): Properties {
        val properties = Properties()
        try {
            // A missing or unreadable file gives an empty Properties after reporting, so callers
            // see no keys rather than an exception.
            InputStreamReader(FileInputStream(fileName), StandardCharsets.UTF_8).use { reader ->
                properties.load(reader)
            }
        } catch (e: IOException) {
            PushManager.errorCallback?.invoke(
                PushManager.PnpException("Failed to load properties from internal file", e)
            )
            log.error(e, "Failed to load properties from internal file")
        }
        return properties
    }
}
