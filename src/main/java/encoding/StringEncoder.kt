package encoding

import java.security.MessageDigest

/**
 * Hashes strings for storage and tracking ids: SHA-256 of the UTF-8 bytes, as lowercase hex.
 */
object StringEncoder {
    fun toBytes(text: String): ByteArray = text.toByteArray(Charsets.UTF_8)

    /**
     * A SHA-256 digest is 32 bytes, so the result is always 64 hex characters.
     */
    fun encode(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(toBytes(text)).joinToString("") { "%02x".format(it) }
}
