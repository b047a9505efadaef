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
import kotlin.math.abs

/**
 * Stores collapse key into the local folder.
 */
internal class CollapseKeyStore(context: Context) {

    /**
     * The file lives in the no-backup directory, so collapse-key history is not restored onto
     * another device.
     */
    private var filePath = context.noBackupFilesDir.absolutePath +
            File.separator + "push_collapse_key.properties"

    private val logger = PushLogger(
        CollapseKeyStore::class.java.simpleName
    )

    private fun loadProperties(): Properties {
        val properties = Properties()
        try {
            // A missing or unreadable file is reported, and an empty Properties is returned, so
            // callers treat it as having no stored keys.
            val fileReader = InputStreamReader(
                FileInputStream(filePath),
                StandardCharsets.UTF_8
            )

            fileReader.use {
                properties.load(it)
            }
        } catch (e: IOException) {
            PushManager.errorHandler?.invoke(
                PushManager.PushException("Failed to load properties from internal file", e)
            )
            logger.error(e,"Failed to load properties from internal file")
        }

        return properties
    }

    private fun storeProperties(properties: Properties) {
        try {
            val outputStream = FileOutputStream(filePath)
            outputStream.use { stream ->
                val fileWriter = OutputStreamWriter(stream, StandardCharsets.UTF_8)
                fileWriter.use {
                    // This rewrites the whole file each time, so the last store wins if two stores
                    // interleave.
                    properties.store(it, "")
                }
            }
        } catch (e: IOException) {
            PushManager.errorHandler?.invoke(
                PushManager.PushException("Failed to store properties into internal file", e)
            )
            logger.error(e,"Failed to store properties into internal file")
        }
    }

    /**
     * Maps the uuid of a collapse key with the current time millis.
     * @param uuid a random uuid for specific push notification.
     * @param timeMillis a timestamp corresponding to the uuid.
     */
    fun putValue(uuid: String?, timeMillis: String?) {
        // A null uuid stores nothing and leaves the file untouched.
        uuid?: return

        val properties = loadProperties()
        // A null timestamp still rewrites the file unchanged, but it adds no entry.
        timeMillis?.let {
            properties.setProperty(uuid, it)
        }
        storeProperties(properties)
    }

    /**
     * Remove the expired collapse keys (24h or older) from the file.
     * The file is created first if it does not exist.
     */
    fun removeExpiredEntries() {
        val file = File(filePath)
        if (!file.exists()) {
            // The file is created first so that loadProperties on a first run does not raise a
            // not-found storage error.
            file.createNewFile()
        }
        val properties = loadProperties()

        // The key set is a snapshot, so removing entries while iterating is allowed.
        properties.stringPropertyNames().forEach { key ->

            try {
                // The difference is truncated to whole hours; for example, 86399999 ms is 23 h and
                // is kept.
                val diffTimeMillis =
                    TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - properties.getProperty(key).toLong())

                // abs also expires entries stamped 24 h or more in the future, such as after a
                // clock change.
                if (abs(diffTimeMillis) >= EXPIRED_HOURS) {
                    properties.remove(key)
                }
            } catch (e: NumberFormatException) {
                // An unparsable entry is kept and reported again on every later call.
                logger.error(e,"Invalid property data to get time in milliseconds")
                PushManager.errorHandler?.invoke(
                    PushManager.PushException("Invalid property data to get time in milliseconds", e)
                )
            }
        }

        storeProperties(properties)
    }

    /**
     * Provides the timestamp value of a certain uuid.
     * @param uuid a random uuid for specific push notification.
     * @return a timestamp corresponding to the uuid.
     */
    fun getValue(uuid: String?): String? {
        uuid ?: return null
        return loadProperties().getProperty(uuid)
    }

    /**
     * Check if the uuid exists in the properties of the file.
     * This tells that a collapse key and the uuid has been already stored into the file
     * if the uuid exists.
     * If it exists, that means the push is stored before, and then we don't need to show
     * a notification. If it doesn't exist, we show a notification.
     */
    fun hasValue(uuid: String?): Boolean {
        uuid ?: return false
        // An entry with an empty value counts as absent.
        return loadProperties().getProperty(uuid).isNullOrEmpty().not()
    }

    companion object {
        private const val EXPIRED_HOURS: Long = 24
    }
}
