/*
 * Holds a prepared PIN as bytes, P2 value, type label and file identifier, plus the optional
 * original PIN strings. Equality and hashing are overridden because a data class compares
 * ByteArray fields by reference, so equal contents would otherwise be unequal.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

data class MncTextAuthDetails(
    val pinBytes: ByteArray,
    val pinP2: Byte,
    val pinType: String,
    val pinFid: ByteArray,
    val originalPinA: String?,
    val originalPinB: String?
) {
    // Byte arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MncTextAuthDetails
        if (!pinBytes.contentEquals(other.pinBytes)) return false
        if (pinP2 != other.pinP2) return false
        if (pinType != other.pinType) return false
        if (!pinFid.contentEquals(other.pinFid)) return false
        if (originalPinA != other.originalPinA) return false
        if (originalPinB != other.originalPinB) return false
        return true
    }

    override fun hashCode(): Int {
        var result = pinBytes.contentHashCode()
        // The Byte is widened to Int, so a negative pinP2 adds a negative term.
        result = 31 * result + pinP2
        result = 31 * result + pinType.hashCode()
        result = 31 * result + pinFid.contentHashCode()
        result = 31 * result + (originalPinA?.hashCode() ?: 0)
        result = 31 * result + (originalPinB?.hashCode() ?: 0)
        return result
    }
}
