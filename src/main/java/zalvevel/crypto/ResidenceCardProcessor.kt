package zalvevel.crypto

import app.nfc.jpcard.ApduCommands
import app.nfc.jpcard.NfcCommunicator
import java.io.IOException
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardAuthenticationInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.ResidenceCardData
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result
import logging.AppLogger
import org.bouncycastle.crypto.params.KeyParameter

/**
 * Reads a residence card or special permanent resident certificate: the common data and card
 * type, mutual authentication with keys from the card number, the card number VERIFY and the
 * image reads under secure messaging, then the address and the signature.
 */
class ResidenceCardProcessor(private val communicator: NfcCommunicator) {

    /**
     * Messages under this tag name steps and card types only, never card contents.
     */
    private val logTag = "RcProcessor"

    suspend fun processResidenceCard(
        input: CardAuthenticationInput.RC,
        cardType: JapaneseCardType
    ): Result<ResidenceCardData, JapaneseCardReaderError> = try {
        // Reading starts at the MF. The common data and card type are read in plain, before any
        // key exists.
        communicator.transceive(ApduCommands.selectApplicationCmd(), "Select MF").getOrThrow().validateResponse("Select MF")
        val mfEf01RawData = communicator.readBinaryChained("Read MF/EF01", SFI_01, 0x00).getOrThrow()
        val mfEf02RawData = communicator.readBinaryChained("Read MF/EF02", SFI_02, 0x00).getOrThrow()

        // The base keys come from the card number alone. A wrong number therefore already fails
        // mutual authentication.
        val (ksEncBase, ksMacBase) = CardCrypto.deriveBaseKeys(input.cardNumber).getOrThrow()
        // Every wrapped command below uses this ksEnc, ksMac and ssc, so all of them must follow
        // mutual authentication.
        val (ksEnc, ksMac, ssc) = CardCrypto.mutualAuthenticate(communicator, ksEncBase, ksMacBase, cardType).getOrThrow()
        // VERIFY is sent before the DF1 reads. The image reads run only if it passes.
        verifyCardNumber(input.cardNumber, ksEnc, ksMac, ssc)

        // DF1: front image and face photo, encrypted under the session key
        communicator.selectApplication(RC_AID_DF1, "RC DF1").getOrThrow().validateResponse("Select DF1")
        // The encrypted 86 object is kept as returned and is also stored raw in the result.
        val frontImageData = readBinarySm(SFI_05, "DF1/EF01", ksEnc, ksMac, ssc)
        val frontImageTlv = decryptValue(frontImageData, "DF1/EF01", ksEnc)
        val faceImageData = readBinarySm(SFI_06, "DF1/EF02", ksEnc, ksMac, ssc)
        val faceImageTlv = decryptValue(faceImageData, "DF1/EF02", ksEnc)

        // DF2: address; DF3: check code and certificate
        communicator.selectApplication(RC_AID_DF2, "RC DF2").getOrThrow().validateResponse("Select DF2")
        // The address is read in plain, without secure messaging.
        val addressRawData = communicator.readBinaryChained("Read DF2/EF01", SFI_01, 0x00).getOrThrow()
        communicator.selectApplication(RC_AID_DF3, "RC DF3").getOrThrow().validateResponse("Select DF3")
        val df3RawData = communicator.readBinaryChained("Read DF3/EF01", SFI_02, 0x00).getOrThrow()
        // The requested cardType is passed on to the parser.
        val df3 = RcParser.parseDf3Data(df3RawData, cardType).getOrThrow()

        AppLogger.info(logTag, "Residence card read ($cardType).")
        // cardType in the result comes from MF/EF02, not from the cardType argument. Images are
        // kept both raw and decrypted.
        Result.Success(
            ResidenceCardData(
                specVersion = RcParser.parseSpecVersion(mfEf01RawData),
                cardType = RcParser.parseCardType(mfEf02RawData),
                checkCodeRawData = df3.checkCodeRawData,
                publicKeyCertificateRawData = df3.certificateRawData,
                frontImageData = frontImageData,
                faceImageData = faceImageData,
                addressRawDataTlv = addressRawData,
                frontImageDecrypted = RcParser.extractTlvValue(frontImageTlv, 0xD0, "Front image"),
                faceImageDecrypted = RcParser.extractTlvValue(faceImageTlv, 0xD1, "Face image"),
                parsedAddress = RcParser.parseRcAddress(addressRawData),
                frontImageTlvDecrypted = frontImageTlv,
                faceImageTlvDecrypted = faceImageTlv,
            )
        )
    } catch (e: JapaneseCardReaderError) {
        // Reader errors pass through unchanged, so specific failures such as a wrong or blocked
        // card number reach the caller. The catches run from specific to general; moving the
        // Exception catch first would swallow IOException.
        AppLogger.error(logTag, "Residence card processing failed with SDK error: ${e.message}", e)
        Result.Failure(e)
    } catch (e: IOException) {
        // An IOException, for example a card leaving the field, is reported as TagConnectionLost.
        AppLogger.error(logTag, "Residence card processing failed due to IOException", e)
        Result.Failure(JapaneseCardReaderError.TagConnectionLost)
    } catch (e: Exception) {
        // Anything else is wrapped, keeping its cause.
        AppLogger.error(logTag, "Unexpected error during residence card processing", e)
        Result.Failure(JapaneseCardReaderError.UnexpectedError(e))
    }

    /** VERIFY (P2 86) of the card number, encrypted under the session key (86 11 01 || cryptogram). */
    private suspend fun verifyCardNumber(cardNumber: String, ksEnc: KeyParameter, ksMac: KeyParameter, ssc: ByteArray) {
        // TDES-CBC needs whole 8-byte blocks, so the number is padded before encryption. A
        // 12-character number pads to 16 bytes.
        val cryptogram = CardCrypto.encryptTdesCbc(ksEnc, CardCrypto.padData(cardNumber.toByteArray(Charsets.US_ASCII))).getOrThrow()
        // The length byte counts the 01 indicator plus the cryptogram: 16 + 1 = 17 (0x11). The
        // single-byte form holds only while this stays under 128.
        val data = byteArrayOf(0x86.toByte(), (cryptogram.size + 1).toByte(), 0x01) + cryptogram
        val apdu = CardCrypto.wrapApdu(byteArrayOf(0x00, 0x20, 0x00, 0x86.toByte()), data, true, null, ksEnc, ksMac, ssc).getOrThrow()
        val response = communicator.transceive(apdu, "Verify RC Card Number").getOrThrow()
        // These two status words are checked first so each becomes its own error. Any other word
        // goes to validateResponse.
        when (response.sw) {
            0x6300 -> throw JapaneseCardReaderError.IncorrectCardNumber(null)
            0x6983 -> throw JapaneseCardReaderError.CardNumberBlocked
            else -> response.validateResponse("Verify RC Card Number")
        }
    }

    /** READ BINARY by short EF id under secure messaging; returns the encrypted 86 TLV. */
    private suspend fun readBinarySm(p1: Byte, name: String, ksEnc: KeyParameter, ksMac: KeyParameter, ssc: ByteArray): ByteArray {
        // P1 with bit 8 set selects a short EF id in its low five bits: 0x85 is id 5. No command
        // data is sent.
        val apdu = CardCrypto.wrapApdu(byteArrayOf(0x00, 0xB0.toByte(), p1, 0x00), null, false, null, ksEnc, ksMac, ssc).getOrThrow()
        val response = communicator.transceive(apdu, "Read $name (SM)").getOrThrow()
        // The status is checked before the data is used, so an error answer never reaches
        // decryptValue.
        response.validateResponse("Read $name (SM)")
        return response.data
    }

    /** Decrypts the 86 TLV (padding indicator 01 || cryptogram) and removes the padding. */
    private fun decryptValue(encryptedTlv: ByteArray, name: String, ksEnc: KeyParameter): ByteArray {
        // The value of the 86 object starts with the 01 padding-indicator byte, followed by the
        // cryptogram.
        val value = RcParser.extractTlvValue(encryptedTlv, 0x86, name)
        // At least 2 bytes are needed: the indicator plus a non-empty cryptogram. A missing object
        // or another indicator is refused.
        if (value == null || value.size < 2 || value[0] != 0x01.toByte()) {
            throw JapaneseCardReaderError.SecureMessagingError("$name: no encrypted data object")
        }
        // Byte 0 is the indicator and is dropped. Only the cryptogram is decrypted.
        val decrypted = CardCrypto.decryptTdesCbc(ksEnc, value.copyOfRange(1, value.size)).getOrThrow()
        // Padding is removed only after decryption, since it was added before encryption.
        return CardCrypto.unpadData(decrypted).getOrThrow()
    }

    private companion object {
        /**
         * Bit 8 marks a short EF id: 0x81 is id 1, 0x82 id 2, 0x86 id 6.
         */
        const val SFI_01: Byte = 0x81.toByte()
        const val SFI_02: Byte = 0x82.toByte()
        const val SFI_05: Byte = 0x85.toByte()
        const val SFI_06: Byte = 0x86.toByte()

        val RC_AID_DF1 = byteArrayOf(0xD3.toByte(), 0x92.toByte(), 0xF0.toByte(), 0x00, 0x4F, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
        val RC_AID_DF2 = byteArrayOf(0xD3.toByte(), 0x92.toByte(), 0xF0.toByte(), 0x00, 0x4F, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
        val RC_AID_DF3 = byteArrayOf(0xD3.toByte(), 0x92.toByte(), 0xF0.toByte(), 0x00, 0x4F, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
    }
}
