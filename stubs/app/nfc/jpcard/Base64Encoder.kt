// TEMPORARY copy of issue 3's app.nfc.jpcard.Base64Encoder, so that the eKYC part builds before issue 3
// lands; delete this file when it does.
package app.nfc.jpcard

import android.content.Context
import android.net.Uri
import logging.AppLogger

/** Base64 text of card data and of the files the user picked or recorded, for the uploads. */
object Base64Encoder {

    fun encode(bytes: ByteArray?): String = android.util.Base64.encodeToString(bytes ?: ByteArray(0), android.util.Base64.NO_WRAP)

    /** The content behind [uri], or null when it cannot be read. */
    fun encode(context: Context, uri: Uri): String? = try {
        context.contentResolver.openInputStream(uri)?.use { android.util.Base64.encodeToString(it.readBytes(), android.util.Base64.NO_WRAP) }
    } catch (e: Exception) {
        AppLogger.error("Base64Encoder", "Cannot read $uri", e)
        null
    }

    fun encodeFile(context: Context, uri: Uri): String? = encode(context, uri)
}
