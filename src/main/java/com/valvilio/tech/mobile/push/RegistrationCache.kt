/*
 * Persists a single RegistrationModel in filesDir using Java object serialization. Reading,
 * writing and deleting the file all run under one shared lock. The lock is a ReentrantLock because
 * writeRegistrationModel calls deleteCacheFile while already holding it. updateAccessToken reads
 * the cached model, copies every field except the token into a new model, and writes that back.
 */
package com.valvilio.tech.mobile.push

import android.content.Context
import com.valvilio.tech.mobile.push.model.RegistrationModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Manages the internal cache file for registration data.
 *
 * The cache file is saved in the [Context.getFilesDir].
 */
object RegistrationCache {
    private val logger = PushLogger(this.javaClass.simpleName)
    /**
     * Reentrancy is required here, since a non-reentrant lock would deadlock when
     * writeRegistrationModel calls deleteCacheFile.
     */
    private val lock: Lock = ReentrantLock()

    /**
     * Delete the cache file.
     */
    internal fun deleteCacheFile(context: Context) {
        lock.withLock {
            val file = File(context.filesDir, CACHED_DATA)
            val isExists = file.exists()
            // When the file is absent, delete is not attempted and isDeleted is logged as false.
            val isDeleted = if (isExists) file.delete() else false
            logger.debug("${Thread.currentThread()} : Cache file Name = ${file.name}, isExists = $isExists, isDeleted= $isDeleted, path = [${file.path}].")
        }
    }

    /**
     * Read registration model data from cache file.
     */
    internal fun readRegistrationModel(context: Context): RegistrationModel? {
        lock.withLock {
            val file = File(context.filesDir, CACHED_DATA)
            var data: RegistrationModel? = null
            // A missing file returns null without raising an error.
            if (file.exists()) {
                val fileInputStream = FileInputStream(file)
                val objectInputStream = ObjectInputStream(fileInputStream)
                // Returns null when the stored object's class no longer matches; other IOException
                // or ClassNotFoundException errors propagate to the caller.
                data = readModel(objectInputStream)
                objectInputStream.close()
                fileInputStream.close()
                logger.debug("${Thread.currentThread()} : Data has been read from cache.")
            }
            logger.debug("data = $data")
            return data
        }
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    internal fun readModel(objectInputStream: ObjectInputStream): RegistrationModel? {
        return try {
            // Only InvalidClassException is handled here and turned into null plus an errorHandler
            // report.
            objectInputStream.readObject() as RegistrationModel
        } catch (e: InvalidClassException) {
            // Without the cached (un)register request parameters, auto (un)register cannot be done.
            logger.error(e,"Data could not be read from $CACHED_DATA")
            PushManager.errorHandler?.invoke(
                PushManager.PushException("Failed to do auto register/unregister, please " +
                    "register/unregister manually.", e)
            )
            null
        }
    }

    /**
     * Updates only the access token and write the new registration model into the cache file.
     *
     * @param accessToken String updated access token.
     */
    internal fun updateAccessToken(context: Context, accessToken: String) {
        val cachedModel = readRegistrationModel(context)
        // With nothing cached, no file is written, so a new token alone never creates the cache.
        if (cachedModel != null) {
            writeRegistrationModel(context, RegistrationModel(
                accessToken,
                cachedModel.pnpClientIdentifier,
                cachedModel.pnpClientSecret,
                cachedModel.userIdentifier,
                cachedModel.deviceToken,
                cachedModel.options
            ))
        }
    }

    /**
     * Write registration model data into cache file.
     */
    internal fun writeRegistrationModel(context: Context, registrationModel: RegistrationModel) {
        lock.withLock {
            // The old file is removed inside the same locked section, so readers waiting on the
            // lock see either the old model or the complete new one.
            deleteCacheFile(context)
            val fileOutputStream = FileOutputStream(File(context.filesDir, CACHED_DATA))
            val objectOutputStream = ObjectOutputStream(fileOutputStream)
            objectOutputStream.writeObject(registrationModel)
            objectOutputStream.close()
            fileOutputStream.close()
            logger.debug("${Thread.currentThread()} : Data has been written into the cache. $registrationModel")
        }
    }

    @Suppress("EnumNaming")
    private const val CACHED_DATA: String = "register_req_params"
}
