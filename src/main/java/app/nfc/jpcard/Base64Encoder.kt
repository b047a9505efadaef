package app.nfc.jpcard

import android.content.Context
import android.net.Uri
import logging.AppLogger

/** Base64 text of card data and of the files the user picked or recorded, for the uploads. */
object Base64Encoder {

    fun encode(bytes: ByteArray?): String = encodeBase64(bytes)

    /** The content behind [uri], or null when it cannot be read. */
    fun encode(context: Context, uri: Uri): String? = try {
        // Null when the resolver gives no stream. The whole content is read into memory, and the
        // stream is closed afterwards.
        context.contentResolver.openInputStream(uri)?.use { encodeBase64(it.readBytes()) }
    } catch (e: Exception) {
        AppLogger.error("Base64Encoder", "Cannot read $uri", e)
        null
    }

    /**
     * Same as encode(context, uri).
     */
    fun encodeFile(context: Context, uri: Uri): String? = encode(context, uri)
}
