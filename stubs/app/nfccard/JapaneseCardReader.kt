// TEMPORARY stand-in for issue 3's app.nfccard.JapaneseCardReader, so that the eKYC part builds before
// issue 3 lands; delete this file when it does. It reads no card.
package app.nfccard

import android.nfc.Tag
import jp.co.valvilio.mobile.selletia.data.model.Identification
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardAuthenticationInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardReadResult
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError

class JapaneseCardReader {
    suspend fun readCard(tag: Tag, identification: Identification, userInput: CardAuthenticationInput): CardReadResult =
        CardReadResult.Failure(JapaneseCardReaderError.CardNotSupported(null))
}
