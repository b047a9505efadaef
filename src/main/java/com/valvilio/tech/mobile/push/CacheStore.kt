/*
 * Stores the registration parameters as a Java-serialized RegistrationModel in
 * "register_req_params" under filesDir, so they can be used again later. Write, read and delete
 * all hold the same lock. updateRegisterParamsInCache reads the stored model, rebuilds it with a
 * new access token and writes it back, and does nothing if nothing is stored. Reads return null
 * when the file is absent or its stored class no longer matches.
 */
package com.valvilio.tech.mobile.push

import android.content.Context
import androidx.annotation.VisibleForTesting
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

/**
 * Read and write into the cache.
 */
internal object CacheStore {

    private val log = PushLogger(this::class.java.simpleName)
    /**
     * The lock must be reentrant, because the write method calls the delete method while already
     * holding it.
     */
    private val cacheLock: Lock = ReentrantLock()

    internal fun writeRegisterParamsIntoCache(context: Context, registrationModel: RegistrationModel) {
        cacheLock.lock()
        try {
            // The old file is removed first, so each write replaces the stored model rather than
            // adding to it.
            deleteRegisterParamsFromCache(context)
            val fileOutputStream = FileOutputStream(
                File(context.filesDir, "register_req_params")
            )
            val objectOutputStream = ObjectOutputStream(fileOutputStream)
            objectOutputStream.writeObject(registrationModel)
            objectOutputStream.close()
            fileOutputStream.close()
            log.debug("${Thread.currentThread()} : Data has been written into the cache. $registrationModel")
        } finally {
            // The finally block releases the lock even if serialization or a stream operation
            // throws.
            cacheLock.unlock()
        }
    }

    internal fun updateRegisterParamsInCache(context: Context, accessToken: String) {
        // Only the access token changes. The other five fields are copied from the stored model,
        // and with no stored model nothing is written.
        readRegisterParamsFromCache(context)?.run {
            writeRegisterParamsIntoCache(
                context,
                RegistrationModel(
                    accessToken,
                    pnpClientIdentifier, pnpClientSecret,
                    userIdentifier, deviceToken, options
                )
            )
        }
    }

    internal fun readRegisterParamsFromCache(context: Context): RegistrationModel? {
        var data: RegistrationModel? = null
        cacheLock.lock()
        try {
            val cacheFile = File(context.filesDir, "register_req_params")
            if (cacheFile.exists()) {
                val fileInputStream = FileInputStream(cacheFile)
                val objectInputStream = ObjectInputStream(fileInputStream)
                data = readData(objectInputStream)
                objectInputStream.close()
                fileInputStream.close()
                log.debug("${Thread.currentThread()} : Data has been read from cache.")
            }
        } finally {
            cacheLock.unlock()
        }
        // This logging runs after the lock is released, so a null here means the file was missing
        // or could not be read.
        log.debug("data = $data")
        return data
    }

    @VisibleForTesting
    @Throws(IOException::class, ClassNotFoundException::class)
    internal fun readData(objectInputStream: ObjectInputStream): RegistrationModel? {
        return try {
            // Only InvalidClassException is handled here. IOException, ClassNotFoundException, and
            // the ClassCastException thrown if a different type is stored all pass to the caller.
            objectInputStream.readObject() as RegistrationModel
        } catch (e: InvalidClassException) {
            log.error(e, "Data could not be read from register_req_params")
            PushManager.errorCallback?.invoke(
                PushManager.PnpException(
                    "Failed to do auto register/unregister, please register/unregister manually.", e
                )
            )
            // Returning null makes callers act as if nothing were stored, while the error callback
            // tells the app to register or unregister manually.
            return null
        }
    }

    internal fun deleteRegisterParamsFromCache(context: Context) {
        cacheLock.lock()
        try {
            val cacheFile = File(context.filesDir, "register_req_params")
            val isExists: Boolean = cacheFile.exists()
            // Deletion is tried only when the file exists, so a false isDeleted means either there
            // was no file or the delete failed.
            val isDeleted = if (isExists) cacheFile.delete() else false
            log.debug(
                "${Thread.currentThread()} : Cache file Name = ${cacheFile.name}, isExists = $isExists, " +
                        "isDeleted= $isDeleted, path = [${cacheFile.path}]."
            )
        } finally {
            cacheLock.unlock()
        }
    }
}
