package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

/**
 * Unified input for all card authentication methods.
 * - MNC (My Number Card): PIN input
 * - RC (Residence Card): card number
 * - SPRC (Special Permanent Residence Card): card number
 * - DL (Driver's License): two PINs
 */
sealed class CardAuthenticationInput {

    /**
     * My Number Card authentication input.
     * @param pinInput PIN input for the card.
     */
    class MNC(val pinInput: MyNumberCardPinInput) : CardAuthenticationInput()

    /**
     * Residence Card authentication input.
     * @param cardNumber Card number.
     */
    class RC(val cardNumber: String) : CardAuthenticationInput()

    /**
     * Special Permanent Residence Card authentication input.
     * @param cardNumber Card number.
     */
    data class SPRC(val cardNumber: String) : CardAuthenticationInput()

    /**
     * Driver's License authentication input.
     * @param pin1 First PIN
     * @param pin2 Second PIN
     */
    data class DL(val pin1: String, val pin2: String) : CardAuthenticationInput()
}
