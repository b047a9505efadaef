package jp.co.valvilio.mobile.selletia.data.model

/**
 * Holds the parsed address information from the Residence Card (在留カード) address field.
 *
 * @property registrationDate 住居地記載年月日 (registration date)
 * @property cityCode 市区町村コード (municipality code)
 * @property addressText 住居地 full address text
 */
data class ParsedRcAddress(
    val registrationDate: String? = null,
    val cityCode: String? = null,
    val addressText: String? = null,
)
