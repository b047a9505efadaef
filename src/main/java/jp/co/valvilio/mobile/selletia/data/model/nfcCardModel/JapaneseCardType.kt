/*
 * Enumerates the card kinds; enum names appear verbatim in error messages.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

enum class JapaneseCardType {
    DRIVER_LICENSE,
    MY_NUMBER_CARD,
    RESIDENCE_CARD,
    SPECIAL_PERMANENT_RESIDENCE_CERTIFICATE,
}
