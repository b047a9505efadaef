/*
 * Reads a Japanese identity card over NFC. It checks that the tag supports IsoDep, asks
 * IsoDepCardDetector whether the tag matches the requested identification, then connects and hands
 * an NfcCommunicator to the processor chosen by both the identification and the runtime type of
 * userInput. The processor's Result is turned into a CardReadResult variant based on the type of
 * its success data. Exceptions raised while processing become CardReadResult.Failure. Detection
 * always runs before connect, and the finally block closes the connection only if it is still
 * open.
 */
package app.nfccard

import android.nfc.Tag
import android.nfc.tech.IsoDep
import dl.DlProcessor
import java.io.IOException
import jp.co.valvilio.mobile.selletia.data.model.Identification
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardAuthenticationInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardReadResult
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.DriversLicenseData
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardData
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.ResidenceCardData
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result
import app.nfc.jpcard.CardReaderInit
import app.nfc.jpcard.IsoDepCardDetector
import app.nfc.jpcard.NfcCommunicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import app.mnc.MncProcessor
import zalvevel.crypto.ResidenceCardProcessor

class JapaneseCardReader {
    /**
     * Tag used for every log entry here and also passed to NfcCommunicator, so its log lines carry
     * the same label.
     */
    private val readerName = "JapaneseCardReader"

    companion object {
        // Ensures the logic within the block runs only once when the class is accessed
        init {
            // Kotlin runs a companion's init block once, when the class is first initialized, so
            // setup finishes before any readCard call.
            CardReaderInit.initialize()
        }
    }

    /**
     * Runs on Dispatchers.IO because IsoDep connect, transceive and close calls block the calling
     * thread.
     */
    suspend fun readCard(
        tag: Tag,
        identification: Identification,
        userInput: CardAuthenticationInput // Input structure specific to the card type
    ): CardReadResult = withContext(Dispatchers.IO) {
        // IsoDep.get returns null for tags without ISO 14443-4 support, so the method fails early
        // and never touches the tag.
        val isoDep = IsoDep.get(tag)
        if (isoDep == null) {
            AppLogger.logError(readerName, "Tag does not support IsoDep technology.", null)
            return@withContext CardReadResult.Failure(
                JapaneseCardReaderError.CardNotSupported(null)
            )
        }

        // Only JapaneseCardReaderError is caught around detection, and the tag is not connected at
        // this point, so the finally block further down does not apply to this path.
        val cardDetector = IsoDepCardDetector(tag)
        try {
            // A false result is thrown and then caught right below, so it comes back as
            // Failure(UnsupportedCardTypeRequested).
            if (!cardDetector.detectCard(tag, identification)) {
                throw JapaneseCardReaderError.UnsupportedCardTypeRequested
            }
        } catch (e: JapaneseCardReaderError) {
            // Detection errors are reported without logging; the tag is not connected yet
            return@withContext CardReadResult.Failure(e)
        }

        try {
            // connect may throw IOException, which the first catch handler maps to
            // TagConnectionLost.
            isoDep.connect()
            val nfcCommunicator = NfcCommunicator(isoDep, readerName)

            // If the identification and the userInput subtype do not match, the result is
            // InvalidInputFormat and the processor is never built, although the tag is already
            // connected.
            val processorResult: Result<Any, JapaneseCardReaderError> = when (identification) {
                // --- My Number Card ---
                Identification.MY_NUMBER_CARD_WITH_PHOTO -> {
                    // Check if input matches type
                    if (userInput is CardAuthenticationInput.MNC) {
                        val mncProcessor = MncProcessor(nfcCommunicator)
                        mncProcessor.processMyNumberCard(userInput.pinInput) // Pass the specific pin input
                    } else {
                        Result.Failure(JapaneseCardReaderError.InvalidInputFormat("Expected MNC PIN Input for My Number Card"))
                    }
                }
                // --- Residence Cards (Single Case for Both) ---
                Identification.RESIDENCE_CARD_WITH_PHOTO,
                Identification.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_WITH_PHOTO -> {
                    // The card type passed to the processor follows the input type
                    when (userInput) {
                        is CardAuthenticationInput.RC -> {
                            // Both residence identifications arrive here, and the processor's card
                            // type comes from the input subtype: RC input gives RESIDENCE_CARD
                            // even when the identification is the special permanent resident
                            // certificate.
                            val rcProcessor = ResidenceCardProcessor(nfcCommunicator)
                            rcProcessor.processResidenceCard(
                                userInput,
                                JapaneseCardType.RESIDENCE_CARD
                            )
                        }

                        is CardAuthenticationInput.SPRC -> {
                            // If it's SPRC, create a CardAuthenticationInput.RC instance
                            // using the cardNumber from the SPRC input, as required
                            // by the common ResidenceCardProcessor.
                            val rcProcessor = ResidenceCardProcessor(nfcCommunicator)
                            // Only cardNumber is carried over into an RC input, and the
                            // SPECIAL_PERMANENT_RESIDENCE_CERTIFICATE type tells the shared
                            // processor which card it is reading.
                            rcProcessor.processResidenceCard(
                                CardAuthenticationInput.RC(userInput.cardNumber),
                                JapaneseCardType.SPECIAL_PERMANENT_RESIDENCE_CERTIFICATE
                            )
                        }

                        // Handle case where neither RC nor SPRC input was provided
                        else -> Result.Failure(JapaneseCardReaderError.InvalidInputFormat("Expected RC Card Number for Residence Card"))
                    }
                }
                // --- Driver's License ---
                Identification.DRIVERS_LICENSE -> {
                    // Check if input matches type
                    if (userInput is CardAuthenticationInput.DL) {
                        val dlProcessor = DlProcessor(nfcCommunicator)
                        dlProcessor.processDl(userInput) // Pass the specific pin inputs
                    } else {
                        Result.Failure(JapaneseCardReaderError.InvalidInputFormat("Expected DL PINs for Driver License"))
                    }
                }
                // No 'else' needed if 'when' is exhaustive for Identification enum
            }

            // Map Processor Result to CardReadResult
            when (processorResult) {
                is Result.Success -> {
                    // The variant is picked from the data's class, not from the branch above.
                    // ResidenceCardData becomes SuccessRC only for RESIDENCE_CARD_WITH_PHOTO; for
                    // example, the special permanent identification with RC input yields
                    // SuccessSPRC.
                    when (val successData = processorResult.value) {
                        is DriversLicenseData -> CardReadResult.SuccessDL(successData)
                        is ResidenceCardData -> if (identification == Identification.RESIDENCE_CARD_WITH_PHOTO) CardReadResult.SuccessRC(
                            successData
                        ) else CardReadResult.SuccessSPRC(successData)

                        is MyNumberCardData -> CardReadResult.SuccessMNC(successData)
                        else -> {
                            // Success data of any other class is logged by its simple class name
                            // and reported as UnexpectedError instead of being passed on.
                            AppLogger.logError(readerName, "Processor returned unexpected success data type: ${successData::class.java.simpleName}", null)
                            CardReadResult.Failure(JapaneseCardReaderError.UnexpectedError(IllegalStateException("Unknown processor result type")))
                        }
                    }
                }

                is Result.Failure -> {
                    // Assuming processorResult.error is already JapaneseCardReaderError
                    AppLogger.logError(
                        readerName,
                        "Card reading process failed for $identification: ${processorResult.error.message}",
                        processorResult.error
                    )
                    // The processor's error is logged and then returned unchanged, so its type
                    // reaches the caller.
                    CardReadResult.Failure(processorResult.error)
                }
            }

        } catch (e: IOException) { // Catch IOException specifically first
            AppLogger.logError(readerName, "NFC communication failed (IOException): ${e.message}", e)
            // Every IOException maps to the same TagConnectionLost error, and its message survives
            // only in the log. This handler is listed before the general Exception handler so that
            // IOException is not caught there.
            CardReadResult.Failure(JapaneseCardReaderError.TagConnectionLost)
        } catch (e: JapaneseCardReaderError) { // Catch specific card reader errors
            // This catches JapaneseCardReaderError thrown by processors or the communicator,
            // rather than returned as Result.Failure, and passes it through as is.
            AppLogger.logError(readerName, "Card reading error: ${e.message}", e)
            CardReadResult.Failure(e)
        } catch (e: Exception) { // Catch other general exceptions
            AppLogger.logError(readerName, "Unexpected error during card processing for $identification", e)
            // Any other exception is wrapped in UnexpectedError so that callers always receive a
            // CardReadResult.
            CardReadResult.Failure(JapaneseCardReaderError.UnexpectedError(e))
        } finally {
            // A failure while closing is only logged. In Kotlin the value of a finally block is
            // discarded, so the result built above is kept.
            try {
                // The isConnected check skips close when connect never succeeded.
                if (isoDep.isConnected) {
                    isoDep.close()
                }
            } catch (e: Exception) {
                AppLogger.logError(readerName, "Error closing IsoDep connection", e)
            }
        }
    }
}
