/*
 * Holds the fields read for a driver's licence: nullable text values, two mutable lists of change
 * records, and optional raw signature bytes. The generated equality is replaced so that the
 * signature array is compared by its bytes, not by reference. equals and hashCode cover the same
 * fifteen properties, so equal instances always hash equally. Every property is a var, so changing
 * one after the instance is stored in a hash-based set or map changes its hash.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

data class DriversLicenseInfo(
    var name: String? = null,
    var oldName: String? = null,
    var nicknameKana: String? = null,
    var alias: String? = null,
    var unifiedNameKana: String? = null,
    var birthDate: String? = null,
    var address: String? = null,
    var issueDate: String? = null,
    var refNo: String? = null,
    var licenceNumber: String? = null,
    var expiryDate: String? = null,
    var domicile: String? = null,

    var changes: MutableList<ChangeRecord> = mutableListOf(),
    var domicileChanges: MutableList<ChangeRecord> = mutableListOf(),

    var signatureData: ByteArray? = null
) {
    // Signature bytes are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class must match, so an instance of any other type is never equal.
        if (javaClass != other?.javaClass) return false

        other as DriversLicenseInfo

        // A null signature matches only another null signature. When both are null, comparison
        // moves on to the text fields.
        if (signatureData != null) {
            if (other.signatureData == null) return false
            if (!signatureData.contentEquals(other.signatureData)) return false
        } else if (other.signatureData != null) return false
        if (name != other.name) return false
        if (oldName != other.oldName) return false
        if (nicknameKana != other.nicknameKana) return false
        if (alias != other.alias) return false
        if (unifiedNameKana != other.unifiedNameKana) return false
        if (birthDate != other.birthDate) return false
        if (address != other.address) return false
        if (issueDate != other.issueDate) return false
        if (expiryDate != other.expiryDate) return false
        if (refNo != other.refNo) return false
        if (licenceNumber != other.licenceNumber) return false
        if (domicile != other.domicile) return false
        // List equality compares element by element and in order, so it relies on the change
        // record type's own equals.
        if (changes != other.changes) return false
        if (domicileChanges != other.domicileChanges) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field folds in with the factor 31, and a null field adds 0. For example, if only
        // name is set, the result is name's hash times 31 to the 14th power, with overflow
        // wrapping.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (oldName?.hashCode() ?: 0)
        result = 31 * result + (nicknameKana?.hashCode() ?: 0)
        result = 31 * result + (alias?.hashCode() ?: 0)
        result = 31 * result + (unifiedNameKana?.hashCode() ?: 0)
        result = 31 * result + (birthDate?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (issueDate?.hashCode() ?: 0)
        result = 31 * result + (expiryDate?.hashCode() ?: 0)
        result = 31 * result + (refNo?.hashCode() ?: 0)
        result = 31 * result + (licenceNumber?.hashCode() ?: 0)
        result = 31 * result + (domicile?.hashCode() ?: 0)
        result = 31 * result + changes.hashCode()
        result = 31 * result + domicileChanges.hashCode()
        // contentHashCode gives arrays with the same bytes the same hash, which matches the
        // contentEquals check above.
        result = 31 * result + (signatureData?.contentHashCode() ?: 0)
        return result
    }
}
