package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

/**
 * Represents a response from an APDU (Application Protocol Data Unit) command.
 *
 * An APDU response consists of optional response data followed by two status bytes (SW1 and SW2).
 * The status words indicate the result of the command execution:
 * - SW1=0x90, SW2=0x00: Success
 *
 * @property data The response data payload (may be empty)
 * @property sw1 The first status word byte
 * @property sw2 The second status word byte
 */
data class ResponseApdu(
    val data: ByteArray,
    val sw1: Byte,
    val sw2: Byte
) {
    /** Combined status word as an unsigned integer: ((SW1 and 0xFF) shl 8) or (SW2 and 0xFF) */
    val sw: Int
        get() = ((sw1.toInt() and 0xFF) shl 8) or (sw2.toInt() and 0xFF)

    /**
     * Hexadecimal representation of the status word.
     *
     * @return A 4-character hex string (e.g., "9000" for success)
     */
    val swHex: String
        get() = "%02X%02X".format(sw1, sw2)

    /**
     * Whether the command executed successfully (SW=0x9000).
     */
    val isSuccess: Boolean
        get() = sw == 0x9000

    /**
     * Compares this ResponseApdu with another object for equality.
     *
     * @param other The object to compare with
     * @return `true` if both objects are equal (same data content and status bytes)
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResponseApdu) return false

        // Arrays are compared by content, since the data-class default would use reference
        // equality and two identical responses would differ.
        if (!data.contentEquals(other.data)) return false
        if (sw1 != other.sw1) return false
        if (sw2 != other.sw2) return false

        return true
    }

    /**
     * Calculates the hash code for this ResponseApdu.
     *
     * @return The hash code based on data content and status bytes
     */
    override fun hashCode(): Int {
        // Must stay consistent with equals: content hash of the array, then both status bytes, so
        // equal responses hash alike.
        var result = data.contentHashCode()
        // Bytes widen as signed here, so 0x90 adds -112; this only has to be stable, not unsigned.
        result = 31 * result + sw1
        result = 31 * result + sw2
        return result
    }
}
