/*
 * Parsed address fields as nullable strings that all default to null.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

data class ParsedRcAddress(
    val registrationDate: String? = null,
    val cityCode: String? = null,
    val addressText: String? = null
)
