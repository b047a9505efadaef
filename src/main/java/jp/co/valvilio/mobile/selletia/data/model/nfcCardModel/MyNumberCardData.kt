/*
 * Bundles a string, four raw byte arrays and optional parsed forms into one value. It overrides
 * equals and hashCode so that two instances match when their arrays hold the same bytes, not only
 * when they are the same array objects. Both overrides cover the same eight properties, so equal
 * instances always hash alike.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

/**
 * Complete My Number Card data package
 */
data class MyNumberCardData(
    val myNumberString: String,
    val attributesRawData: ByteArray,
    val signatureRawData: ByteArray,
    val certificateRawData: ByteArray,
    val faceImageRawData: ByteArray,
    val parsedCertificateData: ByteArray?,
    val parsedSignatureData: MyNumberSignatureAttributes? = null,
    var parsedAttributes: MyNumberCardAttributes? = null
) {
    // Byte arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MyNumberCardData

        if (myNumberString != other.myNumberString) return false
        if (!attributesRawData.contentEquals(other.attributesRawData)) return false
        if (!signatureRawData.contentEquals(other.signatureRawData)) return false
        if (!certificateRawData.contentEquals(other.certificateRawData)) return false
        if (!faceImageRawData.contentEquals(other.faceImageRawData)) return false
        if (parsedAttributes != other.parsedAttributes) return false
        // A nullable array needs three cases: both null counts as equal, exactly one null counts
        // as unequal, and otherwise the bytes are compared.
        if (parsedCertificateData != null) {
            if (other.parsedCertificateData == null) return false
            if (!parsedCertificateData.contentEquals(other.parsedCertificateData)) return false
        } else if (other.parsedCertificateData != null) return false
        if (parsedSignatureData != other.parsedSignatureData) return false

        return true
    }

    /**
     * Folds each property into the result with the factor 31, using content hashes for arrays and
     * 0 for a null. Because parsedAttributes is a var, reassigning it changes the hash, so an
     * instance should not be changed while it sits in a hash-based set or map.
     */
    override fun hashCode(): Int {
        var result = myNumberString.hashCode()
        result = 31 * result + attributesRawData.contentHashCode()
        result = 31 * result + signatureRawData.contentHashCode()
        result = 31 * result + certificateRawData.contentHashCode()
        result = 31 * result + faceImageRawData.contentHashCode()
        result = 31 * result + (parsedAttributes?.hashCode() ?: 0)
        result = 31 * result + (parsedCertificateData?.contentHashCode() ?: 0)
        result = 31 * result + (parsedSignatureData?.hashCode() ?: 0)
        return result
    }
}
