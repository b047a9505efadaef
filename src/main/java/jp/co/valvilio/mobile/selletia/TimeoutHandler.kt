/*
 * Reports an NFC timeout to the activity as a failed card-read result with a fixed message,
 * without itself touching the tag-processing flag or reader mode.
 */
package jp.co.valvilio.mobile.selletia

import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardReadResult
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError

internal class TimeoutHandler(
    private val activity: SelleTiaRootActivity,
) {
    suspend fun handle() {
        val error =
            CardReadResult.Failure(
                JapaneseCardReaderError.NfcError("NFC operation timed out."),
            )
        SelleTiaRootActivity.handleCardReadResultOf(activity, error)
    }
}
