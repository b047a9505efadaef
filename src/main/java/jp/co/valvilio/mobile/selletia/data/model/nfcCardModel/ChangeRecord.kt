package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

/**
 * One personal-record change (tag hex → field name, new value, original hex).
 * @property tagHex Tag as hex string.
 * @property fieldName Name of the changed field.
 * @property changedValue Parsed value, or null.
 * @property rawValueHex Hex payload.
 */
data class ChangeRecord(
    val tagHex: String,
    val fieldName: String,
    val changedValue: String?,
    val rawValueHex: String
)
