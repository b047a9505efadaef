/*
 * Enumerates the document and capture kinds, face image and blink video included.
 */
package jp.co.valvilio.mobile.selletia.data.model

enum class DocumentType {
    DRIVERS_LICENSE,
    MY_NUMBER_CARD,
    RESIDENCE_CARD,
    FACE,
    BLINK_VIDEO,
    AGREEMENT_LEGAL_REPRESENTATIVE,
    SPECIAL_PERMANENT_RESIDENT_CERTIFICATE
}
