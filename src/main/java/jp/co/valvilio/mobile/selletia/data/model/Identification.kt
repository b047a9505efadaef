/*
 * Enumerates the photo ID kinds that Nationality offers for each nationality.
 */
package jp.co.valvilio.mobile.selletia.data.model

enum class Identification {
    MY_NUMBER_CARD_WITH_PHOTO,
    DRIVERS_LICENSE,
    RESIDENCE_CARD_WITH_PHOTO,
    SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_WITH_PHOTO
}
