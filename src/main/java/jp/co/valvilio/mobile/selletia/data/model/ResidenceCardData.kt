/*
 * Holds the data read from a residence card (raw and decrypted image bytes, address TLV,
 * certificate and check code) and gives it value equality. Data classes compare ByteArray fields
 * by reference, so equals and hashCode are overridden to compare array contents instead. The two
 * must stay in step: every field compared in one has to be hashed in the other.
 */
package jp.co.valvilio.mobile.selletia.data.model

data class ResidenceCardData(
    val specVersion: String?,
    val cardType: String?,
    val checkCodeRawData: ByteArray?,
    val publicKeyCertificateRawData: ByteArray?,
    val frontImageData: ByteArray,
    val faceImageData: ByteArray,
    val addressRawDataTlv: ByteArray,
    val frontImageDecrypted: ByteArray? = null,
    val faceImageDecrypted: ByteArray? = null,
    val parsedAddress: ParsedRcAddress? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ResidenceCardData
        if (specVersion != other.specVersion) return false
        if (cardType != other.cardType) return false
        // Nullable arrays go through the helper below, so two absent arrays still count as equal.
        if (!checkCodeRawData.contentEqualsNullable(other.checkCodeRawData)) return false
        if (!publicKeyCertificateRawData.contentEqualsNullable(other.publicKeyCertificateRawData)) return false
        if (!frontImageData.contentEquals(other.frontImageData)) return false
        if (!faceImageData.contentEquals(other.faceImageData)) return false
        if (!addressRawDataTlv.contentEquals(other.addressRawDataTlv)) return false
        if (!frontImageDecrypted.contentEqualsNullable(other.frontImageDecrypted)) return false
        if (!faceImageDecrypted.contentEqualsNullable(other.faceImageDecrypted)) return false
        if (parsedAddress != other.parsedAddress) return false
        return true
    }

    /**
     * Each field folds in as 31 times the running result plus its hash, with null adding 0, so
     * equal contents give equal hashes.
     */
    override fun hashCode(): Int {
        var result = specVersion?.hashCode() ?: 0
        result = 31 * result + (cardType?.hashCode() ?: 0)
        result = 31 * result + (checkCodeRawData?.contentHashCode() ?: 0)
        result = 31 * result + (publicKeyCertificateRawData?.contentHashCode() ?: 0)
        result = 31 * result + frontImageData.contentHashCode()
        result = 31 * result + faceImageData.contentHashCode()
        result = 31 * result + addressRawDataTlv.contentHashCode()
        result = 31 * result + (frontImageDecrypted?.contentHashCode() ?: 0)
        result = 31 * result + (faceImageDecrypted?.contentHashCode() ?: 0)
        result = 31 * result + (parsedAddress?.hashCode() ?: 0)
        return result
    }

    /**
     * Both null gives true and exactly one null gives false, so null never equals an empty array.
     */
    private fun ByteArray?.contentEqualsNullable(other: ByteArray?) =
        if (this == null && other == null) true
        else if (this == null || other == null) false
        else this.contentEquals(other)
}
