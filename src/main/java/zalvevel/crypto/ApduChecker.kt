/*
 * Turns a failed card response into a typed error and throws it. When the response isn't a
 * success, the status word selects either a specific error or a generic ApduError naming the
 * command. The failure is logged with the hex status before the throw. A successful response
 * returns with no effect.
 */
package zalvevel.crypto

import logging.AppLogger
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.ResponseApdu

/** Utility methods  */
val tag = "RcProcessor"

fun ResponseApdu.validateResponse(cmdName: String) {
    if (!isSuccess) {
        // Any status word not listed below, for example 0x6A84, falls to the else branch and gives
        // a generic ApduError with the command name and swHex.
        val error = when (sw) {
            0x6982 -> JapaneseCardReaderError.SecurityStatusNotSatisfied
            0x6999 -> JapaneseCardReaderError.ApduError(sw1, sw2, "$cmdName: App blocked (69 99)")
            0x6A80 -> JapaneseCardReaderError.ApduError(sw1, sw2, "$cmdName: Incorrect params in data (6A 80)")
            0x6A81 -> JapaneseCardReaderError.ApduError(sw1, sw2, "$cmdName: Function not supported (6A 81)")
            0x6A82 -> JapaneseCardReaderError.ApduError(sw1, sw2, "$cmdName: File/App Not Found (6A 82)")
            // Add other known SW1 SW2 codes and their intended errors here
            else -> JapaneseCardReaderError.ApduError(sw1, sw2, "$cmdName SW!=9000 ($swHex)")
        }
        // The log happens before the throw, so each failure is recorded whatever the caller does
        // with the exception.
        AppLogger.error(tag, "$cmdName failed validation: SW=$swHex", error)
        throw error
    }
}
