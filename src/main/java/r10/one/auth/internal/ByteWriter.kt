/*
 * Builds byte arrays by appending ASCII text, single bytes, raw arrays and 64-bit little-endian
 * integers to an in-memory stream. The constructor is private, so writers exist only inside
 * buildByteArray, which runs the block on a fresh writer and returns the collected bytes.
 */
package r10.one.auth.internal

import java.io.ByteArrayOutputStream

internal class ByteWriter private constructor() {

    private val stream = ByteArrayOutputStream()

    fun toByteArray(): ByteArray {
        return stream.toByteArray()
    }

    fun writeAscii(str: String) {
        if (str.isEmpty()) {
            return
        }
        for (char in str) {
            // Codes 127 and above are rejected; characters before the bad one have already been
            // written when this throws.
            if (char.code >= 127) {
                throw IllegalArgumentException("Non-ascii character '$char' in string")
            }
            stream.write(char.code)
        }
    }

    fun writeByte(b: Byte) {
        // Masking maps the signed byte to 0..255, so -1 is written as 255.
        stream.write(b.toInt() and 0xff)
    }

    fun writeBytes(bytes: ByteArray) {
        if (bytes.isEmpty()) {
            return
        }
        stream.write(bytes)
    }

    /**
     * Always writes 8 bytes, for example 0x0102L becomes 02 01 00 00 00 00 00 00.
     */
    fun writeLong(value: Long) {
        // little-endian, lowest byte first
        writeByte(((value) and 0xFF).toByte())
        writeByte(((value shr 8) and 0xFF).toByte())
        writeByte(((value shr 16) and 0xFF).toByte())
        writeByte(((value shr 24) and 0xFF).toByte())
        writeByte(((value shr 32) and 0xFF).toByte())
        writeByte(((value shr 40) and 0xFF).toByte())
        writeByte(((value shr 48) and 0xFF).toByte())
        // toByte keeps only the low 8 bits, so this last byte needs no mask.
        writeByte(((value shr 56).toByte()))
    }

    fun writeZero() {
        stream.write(0.toByte().toInt())
    }

    companion object {
        fun buildByteArray(block: (ByteWriter.() -> Unit)): ByteArray {
            val writer = ByteWriter()
            block(writer)
            return writer.toByteArray()
        }
    }
}
