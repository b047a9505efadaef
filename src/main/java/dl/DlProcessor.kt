/*
 * Reads a Japanese driver's licence card over NFC by running a fixed sequence of APDU exchanges
 * through the communicator and gathering the raw file contents into a DriversLicenseData. The
 * steps run strictly in order: select MF, read MF/EF01 and MF/EF02, verify PIN1 and PIN2, select
 * DF1 and read EF01 to EF07, then select DF2 and read its photo TLV file, since each read targets
 * the file selected just before it. Each exchange unwraps its Result with getOrThrow and, where it
 * returns a response, passes through validateSw, so the first failure throws and the outer catch
 * maps it to a Result.Failure. DriversLicenseParser then extracts the photo, gaiji characters and
 * text fields, and a SHA-256 digest is attached to a copy of the data object.
 */
package dl

import logging.AppLogger
import app.nfc.jpcard.ApduCommands
import app.nfc.jpcard.JpCardReaderUtil
import app.nfc.jpcard.NfcCommunicator
import java.io.IOException
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardAuthenticationInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.DriversLicenseData
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.ResponseApdu
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result

/**
 * @brief Handles the specific logic for reading and parsing Japanese Driver's License (DL) cards.
 */
class DlProcessor(private val communicator: NfcCommunicator) {

    private val logTag = "DlProcessor"

    /**
     * Turns a non-success status word into a thrown ApduError carrying SW1, SW2 and the step name,
     * after logging it. processDl's outer catch converts that error into a Result.Failure, so no
     * later step runs after a failed command.
     */
    private fun validateSw(apdu: ResponseApdu, context: String) {
        if (!apdu.isSuccess) {
            val error = JapaneseCardReaderError.ApduError(apdu.sw1, apdu.sw2, "$context SW!=9000")
            AppLogger.error(logTag, "$context failed validation: SW=${apdu.swHex}", error)
            throw error
        }
    }

    /**
     * @brief Processes a DL card.
     * Reads EF files, verifies PINs, and assembles the final data object.
     */
    suspend fun processDl(authInput: CardAuthenticationInput.DL): Result<DriversLicenseData, JapaneseCardReaderError> = try {
        // --- Select MF and read its common files ---

        var apduResponse = communicator.transceive(ApduCommands.selectApplicationCmd(), "Select MF").getOrThrow()
        validateSw(apduResponse, "Select MF")

        // Read MF/EF01 using chained read function
        apduResponse = communicator.selectFile(CardConstants.DL_MF_DF_EF01, "Select MF/EF01").getOrThrow()
        validateSw(apduResponse, "Select MF/EF01")
        // readBinaryChained reads whichever file was selected last, so the select and its status
        // check must come first.
        val mfEf01RawData = communicator.readBinaryChained("Read MF/EF01").getOrThrow()

        // Read MF/EF02 using chained read function to determine if PIN verification is needed
        apduResponse = communicator.selectFile(CardConstants.DL_MF_DF_EF02, "Select MF/EF02").getOrThrow()
        validateSw(apduResponse, "Select MF/EF02")
        val mfEf02RawData = communicator.readBinaryChained("Read MF/EF02").getOrThrow()

        // Bit 0 of the first byte of MF/EF02 decides this. A first byte of 0x03 gives 0x03 and
        // 0x01 = 1, so it is true; 0x02 gives false, and empty data also gives false.
        val pinVerificationRequired = mfEf02RawData.isNotEmpty() && (mfEf02RawData[0].toInt() and 0x01) == 1
        // Falls back to DUMMY_PIN_BYTES when verification is not required or the entered PIN is
        // empty. Both PINs are still sent in every case.
        val pin1Bytes = if (pinVerificationRequired && authInput.pin1.isNotEmpty())
            authInput.pin1.toByteArray(JpCardReaderUtil.asciiCharset) else CardConstants.DUMMY_PIN_BYTES
        val pin2Bytes = if (pinVerificationRequired && authInput.pin2.isNotEmpty())
            authInput.pin2.toByteArray(JpCardReaderUtil.asciiCharset) else CardConstants.DUMMY_PIN_BYTES

        // PIN1 is verified with reference 0x81 and PIN2 with 0x82, both before DF1 is selected. A
        // failed verification throws through getOrThrow and ends the whole read.
        communicator.verifyPin(
            pin1Bytes,
            0x81.toByte(),
            JapaneseCardType.DRIVER_LICENSE,
            "PIN1"
        ).getOrThrow()
        communicator.verifyPin(
            pin2Bytes,
            0x82.toByte(),
            JapaneseCardType.DRIVER_LICENSE,
            "PIN2"
        ).getOrThrow()

        // --- Select DF1 and read files using chained read ---
        apduResponse = communicator.selectApplication(CardConstants.DL_AID_DF1, "Select DL DF1").getOrThrow()
        // Selecting DF1 changes the current directory, so the selectFile calls below resolve the
        // DF1 files rather than the MF ones.
        validateSw(apduResponse, "Select DL DF1")

        apduResponse = communicator.selectFile(CardConstants.DL_DF1_EF01, "Select DF1/EF01").getOrThrow()
        validateSw(apduResponse, "Select DF1/EF01")
        val df1Ef01RawData = communicator.readBinaryChained("Read DF1/EF01").getOrThrow()

        apduResponse = communicator.selectFile(CardConstants.DL_DF1_EF02, "Select DF1/EF02").getOrThrow()
        validateSw(apduResponse, "Select DF1/EF02")
        val df1Ef02RawData = communicator.readBinaryChained("Read DF1/EF02").getOrThrow()

        apduResponse = communicator.selectFile(CardConstants.DL_DF1_EF03, "Select DF1/EF03").getOrThrow()
        validateSw(apduResponse, "Select DF1/EF03")
        val df1Ef03RawData = communicator.readBinaryChained("Read DF1/EF03").getOrThrow()

        apduResponse = communicator.selectFile(CardConstants.DL_DF1_EF04, "Select DF1/EF04").getOrThrow()
        validateSw(apduResponse, "Select DF1/EF04")
        val df1Ef04RawData = communicator.readBinaryChained("Read DF1/EF04").getOrThrow()

        apduResponse = communicator.selectFile(CardConstants.DL_DF1_EF05, "Select DF1/EF05").getOrThrow()
        validateSw(apduResponse, "Select DF1/EF05")
        val df1Ef05RawData = communicator.readBinaryChained("Read DF1/EF05").getOrThrow()

        apduResponse = communicator.selectFile(CardConstants.DL_DF1_EF06, "Select DF1/EF06").getOrThrow()
        validateSw(apduResponse, "Select DF1/EF06")
        val df1Ef06RawData = communicator.readBinaryChained("Read DF1/EF06").getOrThrow()

        apduResponse = communicator.selectFile(CardConstants.DL_DF1_EF07, "Select DF1/EF07").getOrThrow()
        validateSw(apduResponse, "Select DF1/EF07")
        // The contents of EF07 are stored later as the signature field of the result.
        val df1Ef07RawData = communicator.readBinaryChained("Read DF1/EF07").getOrThrow()

        // --- Select DF2 and read file using chained read ---
        apduResponse = communicator.selectApplication(CardConstants.DL_AID_DF2, "Select DL DF2").getOrThrow()
        validateSw(apduResponse, "Select DL DF2")

        apduResponse = communicator.selectFile(CardConstants.DL_DF2_EF01, "Select DF2/EF01").getOrThrow()
        validateSw(apduResponse, "Select DF2/EF01")
        // Reads the DF2 file with a chunk request of 0xF0 (240) instead of the default used by the
        // other reads.
        val df2Ef01RawData = communicator.readBinaryChained("Read DF2/EF01 (Photo TLV)", chunkRequest = 0xF0).getOrThrow()

        val parser = DriversLicenseParser
        // The extracted photo and the full TLV bytes are both kept in the result, and only the
        // extracted photo goes into the hash below.
        val photoData = parser.extractPhoto(df2Ef01RawData).getOrThrow()

        // combinedDataHash starts empty and parsedInfo starts null. The parse step below may fill
        // parsedInfo, and the final copy replaces the hash.
        val driversLicenseData = DriversLicenseData(
            mfEf01Data = mfEf01RawData,
            df1Ef01RawData = df1Ef01RawData,
            df1Ef02RawData = df1Ef02RawData,
            df1Ef03RawData = df1Ef03RawData,
            df1Ef04RawData = df1Ef04RawData,
            df1Ef05RawData = df1Ef05RawData,
            df1Ef06RawData = df1Ef06RawData,
            df2Ef01PhotoRawData = photoData,
            df2Ef01TlvRawData = df2Ef01RawData,
            df1Ef07SignatureRawData = df1Ef07RawData,
            combinedDataHash = byteArrayOf(),
            parsedInfo = null
        )

        AppLogger.info(logTag, "Parsing Gaiji (non-standard characters)...")
        // Gaiji characters are built from DF1/EF03 and DF1/EF05 and stored on the mutable property
        // before parseLicense reads the object.
        driversLicenseData.gaijiCharacters = parser.parseGaijiCharacters(
            driversLicenseData.df1Ef03RawData,
            driversLicenseData.df1Ef05RawData
        )
        AppLogger.info(logTag, "Parsed ${driversLicenseData.gaijiCharacters.size} Gaiji character(s).")

        try {
            // A JapaneseCardReaderError is rethrown and fails the whole read. Any other exception
            // is only logged, which leaves parsedInfo null while the hash and result are still
            // produced.
            driversLicenseData.parsedInfo = parser.parseLicense(driversLicenseData)
        } catch (textParseException: JapaneseCardReaderError) {
            AppLogger.error(logTag, "Error during DL text data parsing (non-fatal, continuing)", textParseException)
            throw textParseException // ends as a Failure in the catch below
        } catch (textParseException: Exception) {
            AppLogger.error(logTag, "Error during DL text data parsing (non-fatal, continuing)", textParseException)
        }

        // The digest covers DF1/EF01, then DF1/EF02, then the extracted photo, joined in that
        // order; changing the order or the inputs changes the hash.
        val combinedHashResult = JpCardReaderUtil.sha256(
            driversLicenseData.df1Ef01RawData +
                    driversLicenseData.df1Ef02RawData +
                    driversLicenseData.df2Ef01PhotoRawData
        )
        val combinedHash = combinedHashResult.getOrThrow()

        // copy returns a new instance with the computed hash in place of the empty array.
        Result.Success(driversLicenseData.copy(combinedDataHash = combinedHash))
    } catch (e: JapaneseCardReaderError) {
        // This catch comes first so that errors raised by validateSw, verifyPin or parsing are
        // returned unchanged instead of being wrapped.
        AppLogger.error(logTag, "DL processing failed with SDK error: ${e.message}", e)
        Result.Failure(e)
    } catch (e: IOException) {
        AppLogger.error(logTag, "DL processing failed due to IOException (likely tag loss)", e)
        // Any IOException is reported as TagConnectionLost, and its original exception is only
        // logged.
        Result.Failure(JapaneseCardReaderError.TagConnectionLost)
    } catch (e: Exception) {
        AppLogger.error(logTag, "Unexpected error during DL processing", e)
        // Any remaining exception is wrapped in UnexpectedError so callers always receive a
        // JapaneseCardReaderError.
        Result.Failure(JapaneseCardReaderError.UnexpectedError(e))
    }
}
