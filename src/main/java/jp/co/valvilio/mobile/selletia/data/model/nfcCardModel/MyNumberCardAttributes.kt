/*
 * Mutable holder of attribute strings, each null until it is set.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

data class MyNumberCardAttributes(
    var name: String? = null,
    var address: String? = null,
    var birthDate: String? = null,
    var sex: String? = null,
    var expiryDate: String? = null
)
