/*
 * Holds the raw and decrypted byte arrays read from a residence card, plus its parsed address.
 * equals, hashCode and toString are overridden so that arrays are handled by content. Three arrays
 * are required: front image, face image and address TLV. The rest may be null. equals and hashCode
 * both cover the same twelve fields, so equal objects always hash alike.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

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
    // Parsed objects
    val parsedAddress: ParsedRcAddress? = null,
    val frontImageTlvDecrypted: ByteArray? = null,
    val faceImageTlvDecrypted: ByteArray? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, not merely an instance of it.
        if (other == null || ResidenceCardData::class.java != other.javaClass) return false
        other as ResidenceCardData
        // Kotlin's == on nullable strings is null-safe, so two null versions count as equal.
        if (specVersion != other.specVersion) return false
        if (cardType != other.cardType) return false
        if (!checkCodeRawData.contentEqualsNullable(other.checkCodeRawData)) return false
        if (!publicKeyCertificateRawData.contentEqualsNullable(other.publicKeyCertificateRawData)) return false
        // These three arrays are non-null, so a plain contentEquals is enough here.
        if (!frontImageData.contentEquals(other.frontImageData)) return false
        if (!faceImageData.contentEquals(other.faceImageData)) return false
        if (!addressRawDataTlv.contentEquals(other.addressRawDataTlv)) return false
        if (!frontImageDecrypted.contentEqualsNullable(other.frontImageDecrypted)) return false
        if (!faceImageDecrypted.contentEqualsNullable(other.faceImageDecrypted)) return false
        if (!frontImageTlvDecrypted.contentEqualsNullable(other.frontImageTlvDecrypted)) return false
        if (!faceImageTlvDecrypted.contentEqualsNullable(other.faceImageTlvDecrypted)) return false
        // ParsedRcAddress is a data class of strings, so its generated equals compares by value.
        if (parsedAddress != other.parsedAddress) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the same 31-multiplier fold over the same twelve fields that equals checks, with
        // nullable fields contributing 0. The fold order only changes the resulting number, not
        // correctness, but it must stay in step with equals if a field is added or removed.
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

        result = 31 * result + (frontImageTlvDecrypted?.contentHashCode() ?: 0)
        result = 31 * result + (faceImageTlvDecrypted?.contentHashCode() ?: 0)

        return result
    }

    /**
     * Two nulls are equal, and null against non-null is unequal. A non-null receiver compared with
     * a null other also returns false through contentEquals.
     */
    private fun ByteArray?.contentEqualsNullable(other: ByteArray?): Boolean {
        return if (this == null) other == null else this.contentEquals(other)
    }

    /**
     * Prints every array in full, so the output grows with the image sizes; null arrays print as
     * null.
     */
    override fun toString(): String {
        return "ResidenceCardData(" +
                "specVersion=$specVersion, " +
                "cardType=$cardType, " +
                "checkCodeRawData=${checkCodeRawData?.contentToString()}, " +
                "publicKeyCertificateRawData=${publicKeyCertificateRawData?.contentToString()}, " +
                "frontImageData=${frontImageData.contentToString()}, " +
                "faceImageData=${faceImageData.contentToString()}, " +
                "addressRawDataTlv=${addressRawDataTlv.contentToString()}, " +
                "frontImageDecrypted=${frontImageDecrypted?.contentToString()}, " +
                "faceImageDecrypted=${faceImageDecrypted?.contentToString()}, " +
                "parsedAddress=$parsedAddress, " +
                "frontImageTlvDecrypted=${frontImageTlvDecrypted?.contentToString()}, " +
                "faceImageTlvDecrypted=${faceImageTlvDecrypted?.contentToString()})"
    }
}
