/*
 * Describes one character by its hex code, tag, a dimension value, bitmap bytes and optional TIFF
 * bytes. equals and hashCode compare both arrays by content, so two instances built from identical
 * bytes are equal.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

data class GaijiCharacter(
    val hexCode: String,
    val tagHex: String,
    val dimensions: Int,
    val bitmapData: ByteArray,
    val tiffData: ByteArray?
) {
    // Byte arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GaijiCharacter

        if (hexCode != other.hexCode) return false
        if (tagHex != other.tagHex) return false
        if (dimensions != other.dimensions) return false
        if (!bitmapData.contentEquals(other.bitmapData)) return false
        // The nullable contentEquals returns true when both arrays are null and false when only
        // one is null.
        if (!tiffData.contentEquals(other.tiffData)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hexCode.hashCode()
        result = 31 * result + tagHex.hashCode()
        result = 31 * result + dimensions
        result = 31 * result + bitmapData.contentHashCode()
        // A null TIFF array adds 0, which stays consistent with equality treating two nulls as
        // equal.
        result = 31 * result + (tiffData?.contentHashCode() ?: 0)
        return result
    }
}
