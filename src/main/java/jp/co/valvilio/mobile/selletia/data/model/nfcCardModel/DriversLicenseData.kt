/*
 * Holds the raw bytes of each elementary file read from a driver's license card, a combined hash,
 * and the mutable parsed info and gaiji list. Equality and hashing are overridden so that two
 * instances holding the same bytes count as equal. The generated data-class versions would compare
 * arrays by reference. Because parsedInfo and gaijiCharacters are vars that take part in both
 * methods, changing them changes the hash code, so an instance should not be changed while it sits
 * in a hash-based collection.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

/**
 * Raw data read from a Japanese driver's license card, together with the parsed result.
 */
data class DriversLicenseData(
    val mfEf01Data: ByteArray,
    val df1Ef01RawData: ByteArray,
    val df1Ef02RawData: ByteArray,
    val df1Ef03RawData: ByteArray,
    val df1Ef04RawData: ByteArray,
    val df1Ef05RawData: ByteArray,
    val df1Ef06RawData: ByteArray,
    val df2Ef01PhotoRawData: ByteArray,
    val df2Ef01TlvRawData: ByteArray,
    val df1Ef07SignatureRawData: ByteArray,
    val combinedDataHash: ByteArray,
    var parsedInfo: DriversLicenseInfo? = null,
    var gaijiCharacters: List<GaijiCharacter> = emptyList()
) {
    // Byte arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rejects both null and other types before the cast below.
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees that this cast succeeds.
        other as DriversLicenseData

        // contentEquals compares the arrays element by element, so a copy of the same card read is
        // equal.
        if (!mfEf01Data.contentEquals(other.mfEf01Data)) return false
        if (!df1Ef01RawData.contentEquals(other.df1Ef01RawData)) return false
        if (!df1Ef02RawData.contentEquals(other.df1Ef02RawData)) return false
        if (!df1Ef03RawData.contentEquals(other.df1Ef03RawData)) return false
        if (!df1Ef04RawData.contentEquals(other.df1Ef04RawData)) return false
        if (!df1Ef05RawData.contentEquals(other.df1Ef05RawData)) return false
        if (!df1Ef06RawData.contentEquals(other.df1Ef06RawData)) return false
        if (!df2Ef01PhotoRawData.contentEquals(other.df2Ef01PhotoRawData)) return false
        if (!df2Ef01TlvRawData.contentEquals(other.df2Ef01TlvRawData)) return false
        if (!df1Ef07SignatureRawData.contentEquals(other.df1Ef07SignatureRawData)) return false
        if (!combinedDataHash.contentEquals(other.combinedDataHash)) return false
        // The list comparison is element-wise and order-sensitive, and it relies on
        // GaijiCharacter's own equals.
        if (parsedInfo != other.parsedInfo) return false
        if (gaijiCharacters != other.gaijiCharacters) return false

        return true
    }

    /**
     * This must cover exactly the fields that equals checks, using content hashes, so that equal
     * instances always hash the same. Each step multiplies by 31 before adding the next field,
     * which makes the result depend on field order. A field added to equals must also be added
     * here.
     */
    override fun hashCode(): Int {
        var result = mfEf01Data.contentHashCode()
        result = 31 * result + df1Ef01RawData.contentHashCode()
        result = 31 * result + df1Ef02RawData.contentHashCode()
        result = 31 * result + df1Ef03RawData.contentHashCode()
        result = 31 * result + df1Ef04RawData.contentHashCode()
        result = 31 * result + df1Ef05RawData.contentHashCode()
        result = 31 * result + df1Ef06RawData.contentHashCode()
        result = 31 * result + df2Ef01PhotoRawData.contentHashCode()
        result = 31 * result + df2Ef01TlvRawData.contentHashCode()
        result = 31 * result + df1Ef07SignatureRawData.contentHashCode()
        result = 31 * result + combinedDataHash.contentHashCode()
        // A null parsedInfo contributes 0, matching equals, which treats two nulls as equal.
        result = 31 * result + (parsedInfo?.hashCode() ?: 0)
        result = 31 * result + gaijiCharacters.hashCode()
        return result
    }
}
