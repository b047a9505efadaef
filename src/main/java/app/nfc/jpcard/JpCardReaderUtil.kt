package app.nfc.jpcard

import android.util.Base64
import logging.AppLogger
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Locale
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.GaijiCharacter
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result

/*
 * Utility functions for JP Card operations, including charsets, Base64 and hex encoding,
 * hashing, and Gaiji conversion.
 */

private const val TAG = "JpCardReaderUtil"
private const val HEX_RADIX = 16
private const val BYTE_MASK = 0xFF

private val secureRandom = SecureRandom()
val ASCII_CHARSET: Charset = StandardCharsets.US_ASCII
/**
 * If ISO-2022-JP is not available, fields decoded with this charset come out byte-for-byte as
 * Latin-1 characters.
 */
val ISO_2022_JP_CHARSET: Charset = try {
    charset("ISO-2022-JP")
} catch (e: Exception) {
    AppLogger.e(TAG, "ISO-2022-JP charset lookup failed, falling back to ISO-8859-1", e)
    StandardCharsets.ISO_8859_1
}
val UTF_8_CHARSET: Charset = StandardCharsets.UTF_8

fun getSecureRandom(): SecureRandom = secureRandom

/**
 * Encodes a byte array to a Base64 string with default flags (0).
 * Returns an empty string if input is null.
 */
fun encodeBase64(bytes: ByteArray?): String =
    bytes?.let { Base64.encodeToString(it, Base64.DEFAULT) } ?: ""

/**
 * Computes the SHA-256 hash of the input bytes.
 * Returns a failure with a crypto error if the digest cannot be computed.
 */
fun ByteArray.sha256(): Result<ByteArray, JapaneseCardReaderError> {
    return try {
        Result.Success(MessageDigest.getInstance("SHA-256").digest(this))
    } catch (e: Exception) {
        AppLogger.e(TAG, "SHA-256 calculation failed", e)
        Result.Failure(JapaneseCardReaderError.CryptoError("SHA-256 failed: ${e.message}"))
    }
}

/**
 * Decodes a byte array into a string using the specified charset.
 * Trims trailing null bytes and spaces.
 */
fun decodeField(bytes: ByteArray?, fieldName: String, charset: Charset): String? {
    if (bytes == null || bytes.isEmpty()) {
        return null
    }
    // Decoding runs on a copy, so the decoder never reads from the caller's array.
    val byteArray = bytes.copyOf()
    return try {
        // Malformed or unmappable bytes become "?" instead of throwing, so the catch below only
        // sees other decoder failures; trailing NUL padding and spaces are then dropped.
        charset.newDecoder()
            .onMalformedInput(CodingErrorAction.REPLACE)
            .onUnmappableCharacter(CodingErrorAction.REPLACE)
            .replaceWith("?")
            .decode(ByteBuffer.wrap(byteArray))
            .toString()
            .trimEnd('\u0000', ' ')
    } catch (e: Exception) {
        AppLogger.e(TAG, "Failed to decode $fieldName bytes (${bytes.toHexString()}) using ${charset.name()}", e)
        "[Decode Error: ${bytes.toHexString()}]"
    }
}

/**
 * Converts a list of GaijiCharacter objects to a map for backend consumption.
 * - Keys: Original hex codes.
 * - Values: Base64-encoded TIFF data (no line wrapping).
 */
fun gaijiToTiffBase64Map(gaijiCharacters: List<GaijiCharacter>): Map<String, String>? {
    if (gaijiCharacters.isEmpty()) {
        AppLogger.i(TAG, "No Gaiji characters to convert")
        return null
    }

    // Entries without TIFF data are skipped, and a duplicate hex code keeps the last entry that
    // converted.
    val gaijiMap = gaijiCharacters.mapNotNull { gaiji ->
        gaiji.tiffData?.let { tiffBytes ->
            try {
                val base64Tiff = Base64.encodeToString(tiffBytes, Base64.NO_WRAP)
                gaiji.hexCode to base64Tiff
            } catch (e: Exception) {
                AppLogger.e(TAG, "Failed to convert Gaiji ${gaiji.hexCode} to base64: ${e.message}", e)
                null
            }
        }
    }.toMap()

    // An empty map is never returned; both empty input and no successful conversions give null.
    return if (gaijiMap.isNotEmpty()) {
        AppLogger.i(TAG, "Converted ${gaijiMap.size} Gaiji character(s) to backend format (TIFF)")
        gaijiMap
    } else {
        AppLogger.w(TAG, "No Gaiji characters successfully processed")
        null
    }
}

/**
 * Converts a hex string to a byte array.
 * Handles odd-length strings by prepending "0".
 * Returns a zero-length array if the string is invalid or conversion fails.
 */
fun String.hexToByteArray(): ByteArray {
    // Whitespace is stripped and the string uppercased first, so "0a 1b" and "0A1B" parse the same
    // and the digit check only needs 'A'..'F'.
    val hex = this.replace("\\s+".toRegex(), "").uppercase(Locale.ROOT)
    val validHex = when {
        hex.isEmpty() -> return byteArrayOf()
        // Pads on the left, so "ABC" becomes "0ABC" and yields 0x0A, 0xBC; the lone digit is
        // treated as the high-order nibble's missing zero.
        hex.length % 2 != 0 -> "0$hex"
        else -> hex
    }

    return try {
        // Every chunk is checked for hex digits before parsing, so toInt never sees a sign or a
        // non-hex character; a single bad character makes the whole result empty.
        if (!validHex.all { it in '0'..'9' || it in 'A'..'F' }) return byteArrayOf()

        validHex.chunked(2).map { chunk ->
            chunk.toInt(HEX_RADIX).toByte()
        }.toByteArray()
    } catch (e: NumberFormatException) {
        AppLogger.e(TAG, "Invalid hex string format: $this", e)
        byteArrayOf()
    } catch (e: Exception) {
        AppLogger.e(TAG, "Unexpected error in hexToByteArray for: $this", e)
        byteArrayOf()
    }
}

/**
 * Converts a byte array to a hex string (no separators, uses %02X format).
 * Returns an empty string for empty input.
 */
fun ByteArray.toHexString(): String =
    if (isEmpty()) "" else joinToString("") { "%02X".format(it.toInt() and BYTE_MASK) }

/**
 * The functions above under one name, as the card readers (Kotlin and Java) call them.
 */
object JpCardReaderUtil {
    val asciiCharset: Charset get() = ASCII_CHARSET
    val iso2022JpCharset: Charset get() = ISO_2022_JP_CHARSET
    /** My Number card text attributes are UTF-8. */
    val textCharset: Charset get() = UTF_8_CHARSET
    val secureRandom: SecureRandom get() = getSecureRandom()

    fun encodeBase64(bytes: ByteArray?): String = app.nfc.jpcard.encodeBase64(bytes)
    fun sha256(bytes: ByteArray): Result<ByteArray, JapaneseCardReaderError> = bytes.sha256()
    fun decodeField(bytes: ByteArray?, fieldName: String, charset: Charset): String? =
        app.nfc.jpcard.decodeField(bytes, fieldName, charset)
    fun gaijiToTiffBase64Map(gaijiCharacters: List<GaijiCharacter>): Map<String, String>? =
        app.nfc.jpcard.gaijiToTiffBase64Map(gaijiCharacters)
    @JvmStatic
    fun hexToByteArray(hex: String): ByteArray = hex.hexToByteArray()
    fun toHexString(bytes: ByteArray): String = bytes.toHexString()
}
