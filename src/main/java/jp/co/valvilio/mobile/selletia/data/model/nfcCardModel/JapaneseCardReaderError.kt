/*
 * Defines a sealed hierarchy of exceptions for NFC card reading, where each subtype builds its
 * message in its superclass constructor call, so the text is fixed at construction. Cases with no
 * data are singleton objects. Cases carrying a card type, PIN type or retry count are classes that
 * also expose those values as properties for callers to branch on. A when over the base class can
 * be exhaustive without an else branch.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

/**
 * ApduError formats its status bytes through toUByte, so 0x90 prints as 90 rather than -70; there
 * is no zero padding, so 0x05 prints as 5.
 */
sealed class JapaneseCardReaderError(message: String) : Exception(message) {
    // --- General NFC & System Errors ---
    object TagConnectionLost :
        JapaneseCardReaderError("NFC tag connection lost.")

    object OperationCancelled : JapaneseCardReaderError("Operation cancelled.")

    object NfcNotSupported :
        JapaneseCardReaderError("NFC is not supported on this device.")

    class NfcError(message: String) :
        JapaneseCardReaderError("NFC communication error: $message")

    /**
     * The message falls back from the localized message to the class name, then to a literal, so a
     * null throwable gives "System error occurred: SystemError".
     */
    class SystemError(internalError: Throwable?) : JapaneseCardReaderError(
        "System error occurred: ${internalError?.localizedMessage
            ?: internalError?.javaClass?.simpleName ?: "SystemError"}"
    )

    /**
     * A null type drops the suffix; RESIDENCE_CARD gives "The detected card is not supported as
     * RESIDENCE_CARD."
     */
    class CardNotSupported(type: JapaneseCardType?) :
        JapaneseCardReaderError(
            "The detected card is not supported${type?.let { " as $it" } ?: ""}."
        )

    /**
     * This uses the same fallback chain as SystemError, ending in "Unknown".
     */
    class UnexpectedError(internalError: Throwable?) :
        JapaneseCardReaderError(
            "An unexpected error occurred: ${internalError?.localizedMessage
                ?: internalError?.javaClass?.simpleName ?: "Unknown"}"
        )

    // --- Authentication Specific Errors ---
    class InvalidInputFormat(val details: String) : JapaneseCardReaderError(
        "Invalid input format: $details"
    )

    /**
     * A null retriesRemaining omits the Retries suffix; with 2, the message ends "Retries: 2".
     */
    class PinVerificationFailed(
        val cardType: JapaneseCardType,
        val pinType: String,
        val retriesRemaining: Int?
    ) : JapaneseCardReaderError(
        "Incorrect PIN for $cardType ($pinType).${retriesRemaining?.let { " Retries: $it" } ?: ""}"
    )

    class PinBlocked(val cardType: JapaneseCardType, val pinType: String) :
        JapaneseCardReaderError(
            "PIN for $cardType ($pinType) is blocked."
        )

    class AuthenticationFailed(val cardType: JapaneseCardType, val reason: String) :
        JapaneseCardReaderError(
            "Authentication Failed for $cardType: $reason"
        )

    // --- Cryptography / Secure Messaging Specific Errors ---
    class CryptoError(
        message: String
    ) : JapaneseCardReaderError(
        "Cryptography error (likely RC/SPRC): $message"
    )

    /**
     * Unlike CryptoError, this carries no detail text.
     */
    @Deprecated("Use CryptoError instead")
    object DecryptionError :
        JapaneseCardReaderError("Failed to decrypt SM data (RC/SPRC).")

    class SecureMessagingError(message: String) :
        JapaneseCardReaderError(
            "Secure Messaging error (RC/SPRC): $message"
        )

    // --- Data Parsing and Processing Errors ---
    class DataParsingError(
        val cardType: JapaneseCardType,
        val description: String,
    ) : JapaneseCardReaderError(
        "Data parsing error for $cardType: $description"
    )

    // --- APDU / Card Communication Errors ---
    class ApduError(
        val sw1: Byte,
        val sw2: Byte,
        val command: String
    ) : JapaneseCardReaderError(
        "Unexpected APDU response for $command: ${
            sw1.toUByte().toString(16).uppercase()
        } ${sw2.toUByte().toString(16).uppercase()}"
    )

    // --- Other Feature-Specific or Less Frequent Errors ---
    object UnsupportedCardTypeRequested :
        JapaneseCardReaderError(
            "The requested card type cannot be processed by this function."
        )

    class RequiredDataMissing(val cardType: JapaneseCardType, val description: String) :
        JapaneseCardReaderError(
            "Required data missing for $cardType: $description"
        )

    class IncorrectCardNumber(val retriesRemaining: Int? = null) : JapaneseCardReaderError(
        "Incorrect Residence Card Number.${retriesRemaining?.let { " Retries: $it" } ?: ""}"
    )

    object CardNumberBlocked :
        JapaneseCardReaderError(
            "Residence Card Number verification blocked."
        )

    object PinBGenerationFailed :
        JapaneseCardReaderError("Failed to generate MNC PIN B from components.")

    object SecurityStatusNotSatisfied :
        JapaneseCardReaderError("Security status not satisfied (APDU SW 69 82)")
}
