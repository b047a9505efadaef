/*
 * Finishes one card read: it clears the tag-processing flag, hands the result to the activity,
 * then decides whether reader mode stays on.
 */
package jp.co.valvilio.mobile.selletia

import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardReadResult
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError

internal class CardResultHandler(
    private val activity: SelleTiaRootActivity,
    private val result: CardReadResult,
) {
    suspend fun handle() {
        SelleTiaRootActivity.setTagProcessing(activity, false)

        SelleTiaRootActivity.handleCardReadResultOf(activity, result)

        val isConnectionLostFailure = when (result) {
            is CardReadResult.Failure -> result.error is JapaneseCardReaderError.TagConnectionLost
            else -> false
        }

        // After a lost tag connection, reader mode stays on and only the processing flag is
        // cleared, if a view model exists; any other result, success included, disables reader
        // mode.
        if (isConnectionLostFailure) {
            SelleTiaRootActivity.peekCardReadViewModel(activity)?.isProcessing?.value = false
        } else {
            SelleTiaRootActivity.disableReaderModeOf(activity)
        }
    }
}
