package app.pelvevo

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.compose.runtime.mutableStateOf
import monitor.SecurityMonitor as SyncDisplay
import errors.CardReadException
import jp.co.valvilio.mobile.selletia.data.model.JpkiData
import jp.co.valvilio.mobile.selletia.data.model.UploadJpkiDocsRequest
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardReadResult
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import logging.AppLogger
import mapper.SyncStatusMapper
import mapper.SyncStatusResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.CardReadRequestBuilder
import token.TokenProvider2
import jpki.JpkiVerifier

/**
 * Holds the idid, the latest card read result, a processing flag that starts true and the mapped
 * sync status.
 */
class CardReaderViewModel(
    private val repository: CardReadRequestBuilder?,
    private val tokenProvider: TokenProvider2
) : ViewModel() {

    val idid = mutableStateOf<String?>(null)
    val result = mutableStateOf<CardReadResult?>(null)
    val isProcessing = mutableStateOf(true)
    val syncResult = mutableStateOf<SyncStatusResult?>(null)

    /**
     * Fetches the sync status for a non-empty idid, stores the mapped result and returns
     * the message for [displayStyle] together with the raw status.
     */
    suspend fun fetchSyncStatus(
        idid: String,
        continueOnMismatch: Boolean,
        displayStyle: SyncDisplay.SyncDisplayStyle
    ): Pair<String, String?> {
        // An empty idid or a missing repository skips the request, and the mapper then gets a null
        // response.
        val syncResponse = if (idid.isNotEmpty() && repository != null) {
            repository.getSyncStatus().apply {
                if (isSuccess.not()) {
                    // A failed sync lookup throws instead of returning, so the mapper only ever
                    // sees a successful response or null.
                    throw CardReadException(
                        "Failed to retrieve sync status for idid: $idid. " +
                                "The identification_id may be invalid or not in a resumable state."
                    )
                }
            }.getOrNull()
        } else {
            null
        }

        val domainResult = SyncStatusMapper.map(
            response = syncResponse,
            continueOnMismatch = continueOnMismatch,
            idExist = idid.isNotEmpty()
        )
        syncResult.value = domainResult
        val message = SyncStatusMapper.toMessage(domainResult, displayStyle)
        // The second value is null whenever no request was made.
        return message to syncResponse?.status
    }

    /*
     * Clears the last scanned card read result.
     */
    fun clearCardReadResult() {
        result.value = null
    }

    /**
     * Stores the card read result.
     *
     * If no idid is set yet, a token is requested first and stored as the idid. If the token
     * cannot be created, processing stops and a failure result is stored instead.
     *
     * @param direct The result from the device.
     */
    suspend fun processCardRead(direct: CardReadResult) {
        val ididValue = idid.value
        //  go to direct result pass
        if (ididValue.isNullOrEmpty().not()) {
            result.value = direct
        } else {
            val tokenResult = tokenProvider.getToken()
            // A null or empty token ends processing here: the device result is dropped and a
            // failure is stored in its place.
            if (tokenResult.isNullOrEmpty()) {
                isProcessing.value = false
                result.value = CardReadResult.Failure(
                    JapaneseCardReaderError.SystemError(Error("Token generation Failed"))
                )
                return
            }
            // The token becomes the idid before the result is stored, so anything reacting to the
            // result already sees the idid.
            idid.value = tokenResult
            result.value = direct
        }
    }

    /**
     * Reads the JPKI data from the card and uploads it through the repository.
     */
    suspend fun performJpkiVerification(context: Context): Result<Any?> {
        try {
            // Reading the card needs a FragmentActivity, and any other context fails here with a
            // logged failure result.
            val activity = context as? FragmentActivity
                ?: throw IllegalStateException("Cannot cast to fragment Activity")

            val result = JpkiVerifier.verifyJpki(activity)
            return withContext(Dispatchers.IO) {
                repository?.uploadJpkiDocs(
                    UploadJpkiDocsRequest(
                        "MY_NUMBER_CARD",
                        JpkiData(
                            result.easyId,
                            result.exchangeToken,
                            result.clientId
                        )
                    )
                )
                    ?: Result.failure<Any?>(Exception("Repository not available"))
            }
        } catch (e: Exception) {
            AppLogger.log(
                "MainViewModel",
                "performJpkiVerification, $e",
            )
            return Result.failure(e)
        }
    }
}
