/*
 * Reads a My Number Card over NFC. It turns the user's PIN A or PIN B input into verification
 * details, unlocks the card's Text AP, reads the My Number, attributes, signature and certificate
 * files, and then tries the Visual AP for its data and photo. All work goes through
 * processMyNumberCard, which calls the private helpers in a fixed order: input checks, application
 * and file selection, PIN verification, reads, and parsing only after all card I/O is done.
 * Optional reads fall back to empty data, while a failure in a required step ends the run with a
 * Result.Failure.
 */
package app.mnc

import logging.AppLogger
import app.mnc.Identifiers.INSTANCE as MncFileIds
import app.mnc.MyNumberCardParser as MncDataParser
import app.nfc.jpcard.JpCardReaderUtil
import app.nfc.jpcard.NfcCommunicator
import java.io.IOException
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MncTextAuthDetails
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardData
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardPinInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.ResponseApdu
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result

/**
 * Keeps no state between calls except the communicator. Every value produced during a card session
 * is a local of processMyNumberCard.
 */
internal class MncProcessor(private val communicator: NfcCommunicator) {

    private val logTag = "MncProcessor"

    /** Builds PIN A or PIN B details based on user input. */
    private fun buildPinAuth(input: MyNumberCardPinInput): Result<MncTextAuthDetails, JapaneseCardReaderError> {
        // The result is either Success with the details needed to select and verify the Text AP
        // PIN file, or Failure with the input error. Every branch returns before any card command
        // is sent.
        return when (input) {
            is MyNumberCardPinInput.PinA -> {
                // A bad PIN A is rejected here as InvalidInputFormat, so the card's retry counter
                // is never touched by malformed input.
                if (!isValidPin(input.pin)) {
                    return Result.Failure(JapaneseCardReaderError.InvalidInputFormat("MNC PIN A must be 4 digits"))
                }
                // The PIN goes to the card as ASCII digit bytes, so "1234" becomes four bytes, one
                // per character.
                val pinBytes = input.pin.toByteArray(JpCardReaderUtil.asciiCharset)
                val fid = MncFileIds.textApPinAFid()
                // PIN A fills the fifth constructor slot and leaves originalPinB null.
                // processMyNumberCard relies on that null to know PIN A was used.
                Result.Success(MncTextAuthDetails(pinBytes, 0x80.toByte(), "TextAP_PIN_A", fid, input.pin, null))
            }
            is MyNumberCardPinInput.PinBComponents -> {
                // PIN B is assembled from its date and code parts. A Failure from that step is
                // passed straight back to the caller.
                when (val pinBResult = buildPinBFromComponents(input)) {
                    is Result.Success -> {
                        val pinBStr = pinBResult.value
                        val pinBytes = pinBStr.toByteArray(JpCardReaderUtil.asciiCharset)
                        val fid = MncFileIds.textApPinBFid()
                        // Store pinBStr in the 'originalPinB' field.
                        Result.Success(
                            MncTextAuthDetails(pinBytes, 0x80.toByte(), "TextAP_PIN_B", fid, null, pinBStr)
                        )
                    }
                    is Result.Failure -> pinBResult as Result<MncTextAuthDetails, JapaneseCardReaderError>
                }
            }
            // All cases are handled, so the `when` is exhaustive and no `else` is needed.
        }
    }

    /**
     * Each part must be all ASCII digits and of a fixed length: YY, MM and DD take 2 digits each,
     * the expiry year takes 4, and the security code takes 4. A part of the wrong length, or one
     * with a non-digit such as "8a", gives InvalidInputFormat.
     */
    private fun buildPinBFromComponents(components: MyNumberCardPinInput.PinBComponents): Result<String, JapaneseCardReaderError> {
        if (components.birthYearLast2.length != 2 || !components.birthYearLast2.all { it in '0'..'9' } ||
            components.birthMonth.length != 2 || !components.birthMonth.all { it in '0'..'9' } ||
            components.birthDay.length != 2 || !components.birthDay.all { it in '0'..'9' } ||
            components.expiryYearYYYY.length != 4 || !components.expiryYearYYYY.all { it in '0'..'9' } ||
            components.securityCode.length != 4 || !components.securityCode.all { it in '0'..'9' }) {
            return Result.Failure(JapaneseCardReaderError.InvalidInputFormat("MNC PIN B component format error (YY, MM, DD, YYYY, SecCode)"))
        }
        // Parts are joined in order YY MM DD YYYY code. For example, 85, 04, 12, 2030 and 1234
        // give "85041220301234", which is 14 characters.
        val pinBStr = components.birthYearLast2 + components.birthMonth + components.birthDay +
                components.expiryYearYYYY + components.securityCode
        if (pinBStr.length != 14) return Result.Failure(JapaneseCardReaderError.PinBGenerationFailed)
        return Result.Success(pinBStr)
    }

    /**
     * Only ASCII digits 0-9 are accepted.
     */
    private fun isValidPin(pin: String): Boolean = pin.length == 4 && pin.all { it in '0'..'9' }

    /**
     * Reads a file, handling common expected errors gracefully.
     */
    private suspend fun readFile(fid: ByteArray, fileName: String, isPinBAuth: Boolean): ByteArray {
        return try {
            // A non-9000 select status makes checkApduSuccess throw ApduError. That error is
            // caught below and also ends up as an empty result.
            val selectResponse = communicator.selectFile(fid, "Select $fileName").getOrThrow()
            checkApduSuccess(selectResponse, "Select $fileName")
            val data = communicator.readBinaryChained("Read $fileName").getOrThrow()
            AppLogger.debug(logTag, "Read $fileName (${data.size} bytes)")
            data
        } catch (e: JapaneseCardReaderError) {
            // With PIN B, a 69 82 status is expected for these files, so it is logged as an
            // expected condition.
            if (e is JapaneseCardReaderError.SecurityStatusNotSatisfied && isPinBAuth) {
                AppLogger.warn(logTag, "Ignoring expected 'Security status not satisfied (69 82)' for $fileName when using PIN B.")
                ByteArray(0)
            } else if (e is JapaneseCardReaderError.ApduError && e.sw1 == 0x6A.toByte() && e.sw2 == 0x82.toByte()) {
                // Handle 6A 82: File not found gracefully.
                AppLogger.warn(logTag, "$fileName not found (6A 82). Continuing.")
                ByteArray(0)
            }
            else {
                AppLogger.warn(logTag, "Non-critical error reading $fileName: ${e.message}. Continuing.", e)
                ByteArray(0)
            }
        } catch (e: Exception) {
            AppLogger.warn(logTag, "Unexpected non-critical error reading $fileName: ${e.message}. Continuing.", e)
            ByteArray(0)
        }
    }

    /**
     * Checks if an APDU response was successful (SW=9000), throwing an exception if not.
     */
    private fun checkApduSuccess(response: ResponseApdu, operation: String) {
        if (!response.isSuccess) {
            val details = "$operation SW!=9000"
            val error = JapaneseCardReaderError.ApduError(response.sw1, response.sw2, details)
            AppLogger.error(logTag, "$operation failed validation: SW=${response.swHex}", error)
            throw error
        }
    }

    /**
     * Returns Success with the collected card data, or Failure with a JapaneseCardReaderError. No
     * exception escapes this method, because every catch at the end maps it to a Failure.
     */
    suspend fun processMyNumberCard(input: MyNumberCardPinInput): Result<MyNumberCardData, JapaneseCardReaderError> {
        return try {
            AppLogger.info(logTag, "Starting My Number Card processing...")

            // getOrThrow turns an input-validation Failure into an exception for the outer catch,
            // so bad input fails before any APDU is sent.
            val pinAuth = buildPinAuth(input).getOrThrow()
            // originalPinB is set only on the PIN B path, so this flag alone tells which PIN
            // unlocked the Text AP.
            val usedPinBInitially = pinAuth.originalPinB != null
            val usedPinAInitially = !usedPinBInitially
            AppLogger.info(logTag, "MNC Auth type for Text AP: ${pinAuth.pinType}")

            // The Text AP must be selected, then its PIN file, before VERIFY. A failure in any of
            // these three steps is fatal.
            checkApduSuccess(communicator.selectApplication(MncFileIds.textApAid(), "Select MNC Text AP").getOrThrow(), "Select MNC Text AP")
            checkApduSuccess(communicator.selectFile(pinAuth.pinFid, "Select Text PIN EF ${JpCardReaderUtil.toHexString(pinAuth.pinFid)}").getOrThrow(), "Select Text PIN EF")

            AppLogger.info(logTag, "Verifying ${pinAuth.pinType} for Text AP...")
            communicator.verifyPin(pinAuth.pinBytes, pinAuth.pinP2, JapaneseCardType.MY_NUMBER_CARD, pinAuth.pinType).getOrThrow()
            AppLogger.info(logTag, "Text AP ${pinAuth.pinType} verified successfully.")

            var myNumber: String? = null
            // My Number is read only after PIN A. With PIN B, myNumber stays null, so the result's
            // myNumberString is empty and the Visual AP My Number attempt below is skipped.
            if (usedPinAInitially) {
                try {
                    checkApduSuccess(communicator.selectFile(MncFileIds.myNumberEf(), "Select MyNumber EF").getOrThrow(), "Select MyNumber EF")
                    val myNumberBytes = communicator.readBinaryChained("Read MyNumber EF", 0, 0, 16).getOrThrow()
                    myNumber = MncDataParser.parseMyNumber(myNumberBytes).getOrThrow()
                    AppLogger.debug(logTag, "Read and Parsed MyNumber EF")
                } catch (e: JapaneseCardReaderError) {
                    AppLogger.error(logTag, "Error reading/parsing MyNumber EF after PIN A auth: ${e.message}. Visual AP MyNumber Auth will be skipped.", e)
                    myNumber = null
                } catch (e: Exception) {
                    AppLogger.error(logTag, "Unexpected error reading/parsing MyNumber EF: ${e.message}. Visual AP MyNumber Auth will be skipped.", e)
                    myNumber = null
                }
            } else {
                AppLogger.info(logTag, "Skipping My Number read because PIN B was used for Text AP Auth.")
            }

            // Unlike signature and certificate, the Attributes file is required. A failed select,
            // a failed read or an empty result ends the whole run.
            checkApduSuccess(communicator.selectFile(MncFileIds.attributesEf(), "Select Attributes EF").getOrThrow(), "Select Attributes EF")
            val attributesBytes = communicator.readBinaryChained("Read Attributes EF").getOrThrow()
            if (attributesBytes.isEmpty()) throw JapaneseCardReaderError.RequiredDataMissing(JapaneseCardType.MY_NUMBER_CARD, "Attributes data (EF 0002) is empty")
            AppLogger.debug(logTag, "Read Attributes EF (${attributesBytes.size} bytes)")

            // Both reads go through readFile, so a missing or locked file yields an empty array
            // that the parsers and the result still receive.
            val signatureBytes = readFile(MncFileIds.signatureEf(), "Signature EF", usedPinBInitially)
            val certificateBytes = readFile(MncFileIds.certificateEf(), "Certificate EF", usedPinBInitially)

            var photoBytes: ByteArray? = null
            var visualNameStr: String? = null
            var visualApFullyVerified = false
            var shouldAttemptVisualAccess = false

            // Any failure in the Visual AP sequence fails the whole process.
            try {
                AppLogger.info(logTag, "Attempting to access Visual AP...")
                checkApduSuccess(communicator.selectApplication(MncFileIds.visualAp(), "Select Visual AP").getOrThrow(), "Select Visual AP")

                // In practice at most one of the two explicit attempts runs. After PIN A,
                // originalPinB is null. After PIN B, myNumber is null. So PIN A can only try My
                // Number, and PIN B can only try PIN B.
                if (myNumber != null) {
                    try {
                        AppLogger.info(logTag, "Attempting Visual AP Auth using My Number (P2=80)...")
                        checkApduSuccess(communicator.selectFile(MncFileIds.visualPinAEf(), "Select Visual PIN A EF (0013)").getOrThrow(), "Select Visual PIN A EF")

                        val myNumberBytes = myNumber.toByteArray(JpCardReaderUtil.asciiCharset)
                        when (val verifyResult = communicator.verifyPin(myNumberBytes, 0x80.toByte(), JapaneseCardType.MY_NUMBER_CARD, "VisualAP_MyNumber")) {
                            is Result.Success -> {
                                AppLogger.info(logTag, "Visual AP explicitly verified via My Number (using P2=80).")
                                visualApFullyVerified = true
                            }
                            is Result.Failure -> {
                                val verifyError = verifyResult.error
                                // A failed My Number verify is only logged. Visual access still
                                // goes ahead because the Text AP was unlocked with PIN A.
                                AppLogger.warn(logTag, "Visual AP explicit verify via My Number (using P2=80) failed: ${verifyError.message}. Continuing based on Text AP auth.", verifyError)
                            }
                        }
                    } catch (e: Exception) {
                        AppLogger.warn(logTag, "Unexpected error during Visual AP Auth via My Number attempt: ${e.message}. Continuing auth attempts.", e)
                    }
                }

                // Check if originalPinB exists.
                if (!visualApFullyVerified && pinAuth.originalPinB != null) {
                    try {
                        AppLogger.info(logTag, "Attempting Visual AP Auth using PIN B (P2=80)...")
                        checkApduSuccess(communicator.selectFile(MncFileIds.visualPinBEf(), "Select Visual PIN B EF (0012)").getOrThrow(), "Select Visual PIN B EF")
                        val pinBBytes = pinAuth.originalPinB.toByteArray(JpCardReaderUtil.asciiCharset)
                        when (val verifyResult = communicator.verifyPin(pinBBytes, 0x80.toByte(), JapaneseCardType.MY_NUMBER_CARD, "VisualAP_PIN_B")) {
                            is Result.Success -> {
                                AppLogger.info(logTag, "Visual AP explicitly verified via PIN B.")
                                visualApFullyVerified = true
                            }
                            is Result.Failure -> AppLogger.warn(logTag, "Visual AP explicit verify via PIN B failed: ${verifyResult.error.message}", verifyResult.error)
                        }
                    } catch (e: Exception) {
                        AppLogger.warn(logTag, "Unexpected error during Visual AP Auth via PIN B attempt: ${e.message}", e)
                    }
                }

                // PIN A always leads to a Visual Data read, even if explicit verification failed.
                // PIN B leads to one only if the Visual AP PIN B verify succeeded.
                shouldAttemptVisualAccess = visualApFullyVerified || usedPinAInitially

                if (shouldAttemptVisualAccess) {
                    AppLogger.info(logTag, "Attempting to read Visual Data EF (Explicit Auth: $visualApFullyVerified, Implicit via PIN A: $usedPinAInitially)...")
                    // From here on, a select or read failure is not caught locally. It goes to the
                    // JapaneseCardReaderError catch below and fails the run.
                    checkApduSuccess(communicator.selectFile(MncFileIds.visualDataEf(), "Select Visual Data EF (0002)").getOrThrow(), "Select Visual Data EF")
                    val fullVisualData = communicator.readBinaryChained("Read Full Visual Data EF").getOrThrow()
                    AppLogger.debug(logTag, "Successfully Read Full Visual Data EF (${fullVisualData.size} bytes)")
                    // The value from parseDateField is kept here and later written into the
                    // attributes' expiryDate field.
                    visualNameStr = MncDataParser.parseDateField(fullVisualData)

                    try {
                        // The parser returns a nullable byte array.
                        val parsedPhotoBytes = MncDataParser.extractPhoto(fullVisualData)

                        // Add a check for not null AND not empty.
                        if (parsedPhotoBytes != null && parsedPhotoBytes.isNotEmpty()) {
                            // photoBytes is assigned only when non-empty, so a non-null photoBytes
                            // always means a photo was found.
                            photoBytes = parsedPhotoBytes
                            AppLogger.info(logTag, "Successfully parsed photo data (${photoBytes.size} bytes).")
                        } else {
                            AppLogger.warn(logTag, "Photo tag not found/empty in Visual AP data. Continuing without photo.")
                        }
                    } catch (e: Exception) {
                        // Any parser exception becomes DataParsingError. The catch below rethrows
                        // it unchanged, and the outer catch returns it as a Failure.
                        AppLogger.error(logTag, "Fatal error parsing Visual AP data", e)
                        // Parsing failure is rethrown as a DataParsingError.
                        throw JapaneseCardReaderError.DataParsingError(JapaneseCardType.MY_NUMBER_CARD, "Failed to parse Visual AP ASN.1 data: ${e.message}")
                    }
                } else {
                    AppLogger.warn(logTag, "Could not authenticate Visual AP and Text AP used PIN B. Skipping Visual Data / Photo read.")
                }
            } catch (e: JapaneseCardReaderError) {
                // 6982 while reading Visual Data means the Visual AP was not unlocked.
                if (shouldAttemptVisualAccess && e is JapaneseCardReaderError.SecurityStatusNotSatisfied) {
                    AppLogger.error(logTag, "Security status not satisfied (6982) when reading Visual Data EF. Confirmed insufficient privileges.", e)
                    throw JapaneseCardReaderError.AuthenticationFailed(
                        JapaneseCardType.MY_NUMBER_CARD, "Insufficient privileges for Visual AP data (EF 0002)"
                    )
                }
                AppLogger.error(logTag, "Fatal NFC/APDU error during Visual AP sequence: ${e.message}. Failing process.", e)
                throw e
            } catch (e: Exception) {
                AppLogger.error(logTag, "Fatal unexpected error during Visual AP sequence: ${e.message}. Failing process.", e)
                // Because this catch comes first, an IOException raised inside the Visual AP
                // sequence is reported as UnexpectedError, not TagConnectionLost.
                throw JapaneseCardReaderError.UnexpectedError(e)
            }

            AppLogger.debug(logTag, "Parsing MNC Text Attributes...")
            // Parsing starts only after all card I/O has finished. An exception from these parsers
            // reaches the outer catches.
            val parsedAttributes = MncDataParser.parseAttributes(attributesBytes)

            AppLogger.debug(logTag, "Parsing MNC Raw Certificate Data...")
            val extractedRawCert = MncDataParser.extractCertificate(certificateBytes)

            AppLogger.debug(logTag, "Parsing MNC Raw Certificate Data...")
            val parsedSignatureAttributes = MncDataParser.parseSignatureAttributes(signatureBytes)

            // Missing optional data is stored as empty values: "" for an unread My Number and an
            // empty array for a missing photo.
            val myNumberData = MyNumberCardData(
                myNumberString = myNumber ?: "",
                attributesRawData = attributesBytes,
                signatureRawData = signatureBytes,
                certificateRawData = certificateBytes,
                faceImageRawData = photoBytes ?: ByteArray(0),
                parsedCertificateData = extractedRawCert,
                parsedSignatureData = parsedSignatureAttributes,
                parsedAttributes = parsedAttributes.copy(expiryDate = visualNameStr) // Merged attributes here
            )
            // The log flags reflect the final state. Photo Parsed is true only when a non-empty
            // photo was extracted.
            AppLogger.info(logTag, "MNC Processing successful (MyNumber Read: ${myNumber != null}, Attempted Visual Read: $shouldAttemptVisualAccess, Photo Parsed: ${photoBytes != null}).")
            Result.Success(myNumberData)

        } catch (e: JapaneseCardReaderError) {
            AppLogger.error(logTag, "MNC process failed with SDK error: ${e.message}", e)
            Result.Failure(e)
        } catch (e: IOException) {
            AppLogger.error(logTag, "MNC processing failed due to IOException", e)
            Result.Failure(JapaneseCardReaderError.TagConnectionLost)
        } catch (e: Exception) {
            // Any other exception is wrapped in UnexpectedError, so the caller always receives a
            // JapaneseCardReaderError.
            AppLogger.error(logTag, "Unexpected MNC Error", e)
            Result.Failure(JapaneseCardReaderError.UnexpectedError(e))
        }
    }
}
