/*
 * Models the two ways a PIN can be supplied for the card: as a single PIN string, or as five
 * separate parts. A factory builds the parts only when the input has an acceptable shape.
 */
package jp.co.valvilio.mobile.selletia.data.model.nfcCardModel

/**
 * PIN input for a My Number Card: either PIN A or the components of PIN B.
 */
sealed class MyNumberCardPinInput {
    data class PinA(val pin: String) : MyNumberCardPinInput()

    data class PinBComponents(
        val birthYearLast2: String,     // YY
        val birthMonth: String,         // MM
        val birthDay: String,           // DD
        val expiryYearYYYY: String,     // YYYY
        val securityCode: String        // Security Code
    ) : MyNumberCardPinInput() {
        companion object {
            fun fromInputs(
                birthYear: String,
                birthMonth: String,
                birthDay: String,
                expirationYear: String,
                securityCode: String
            ): PinBComponents? {
                // Only lengths and blankness decide the result. Each of the three birth fields
                // must be exactly two characters, and the expiry year and security code must be
                // non-blank. For example, a birthYear of "1990" yields null while "90" passes; the
                // characters themselves are not inspected.
                return if (birthYear.length == 2 && birthMonth.length == 2 && birthDay.length == 2 &&
                    expirationYear.isNotBlank() && securityCode.isNotBlank()
                ) {
                    PinBComponents(
                        birthYearLast2 = birthYear,
                        birthMonth = birthMonth,
                        birthDay = birthDay,
                        expiryYearYYYY = expirationYear,
                        securityCode = securityCode
                    )
                } else {
                    null
                }
            }
        }
    }
}
