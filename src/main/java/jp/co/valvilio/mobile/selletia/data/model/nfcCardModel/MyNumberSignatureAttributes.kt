/*
 * Gives three optional byte arrays value semantics. The overridden equals, hashCode and toString
 * work on array contents rather than array identity, so two instances holding equal bytes compare
 * equal, hash alike and print the same bytes.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

data class MyNumberSignatureAttributes(
    val metadata: ByteArray? = null,
    val signature: ByteArray? = null,
    val rawSignedData: ByteArray? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, not merely an instance of it.
        if (other == null || MyNumberSignatureAttributes::class.java != other.javaClass) return false
        other as MyNumberSignatureAttributes
        // For each field, two nulls count as equal, one null is a mismatch, and otherwise the
        // bytes are compared element by element.
        if (metadata != null) {
            if (other.metadata == null) return false
            if (!metadata.contentEquals(other.metadata)) return false
        } else if (other.metadata != null) return false
        if (signature != null) {
            if (other.signature == null) return false
            if (!signature.contentEquals(other.signature)) return false
        } else if (other.signature != null) return false
        if (rawSignedData != null) {
            if (other.rawSignedData == null) return false
            if (!rawSignedData.contentEquals(other.rawSignedData)) return false
        } else if (other.rawSignedData != null) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the three content hashes with the usual 31 multiplier, using 0 for null, so
        // instances equal under equals also hash alike.
        var result = metadata?.contentHashCode() ?: 0
        result = 31 * result + (signature?.contentHashCode() ?: 0)
        result = 31 * result + (rawSignedData?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MyNumberSignatureAttributes(metadata=${metadata?.contentToString()}, signature=${signature?.contentToString()}, rawSignedData=${rawSignedData?.contentToString()})"
    }
}
