package app.nfccard

import android.nfc.tech.IsoDep
import app.nfc.jpcard.NfcCommunicator
import iccard.IcCard
import iccard.IcCardIsoDep
import iccard.JapaneseCards
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import javax.imageio.ImageIO
import jp.co.valvilio.mobile.selletia.data.model.Identification
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardAuthenticationInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.CardReadResult
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardPinInput
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.toUploadIcDocsRequest
import kotlinx.coroutines.runBlocking
import org.bouncycastle.crypto.engines.DESEngine
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac
import org.bouncycastle.crypto.paddings.ISO7816d4Padding
import org.bouncycastle.crypto.params.KeyParameter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zalvevel.crypto.CardCrypto

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IcCardIsoDep::class])
class JapaneseCardReaderTest {

    private val pinA = CardAuthenticationInput.MNC(MyNumberCardPinInput.PinA(JapaneseCards.MNC_PIN_A))
    private val pinB = CardAuthenticationInput.MNC(MyNumberCardPinInput.PinBComponents("90", "01", "15", "2034", "5678"))
    private val dlPins = CardAuthenticationInput.DL(JapaneseCards.DL_PIN1, JapaneseCards.DL_PIN2)

    private fun read(card: IcCard, identification: Identification, input: CardAuthenticationInput, typeB: Boolean = true) =
        runBlocking { JapaneseCardReader().readCard(card.tag(typeB), identification, input) }

    private fun failure(result: CardReadResult): JapaneseCardReaderError =
        (result as? CardReadResult.Failure ?: throw AssertionError("expected a failure, got $result")).error

    @Test
    fun readsMyNumberCardWithPinA() {
        val data = (read(JapaneseCards.myNumberCard(), Identification.MY_NUMBER_CARD_WITH_PHOTO, pinA) as CardReadResult.SuccessMNC).data

        assertEquals(JapaneseCards.MY_NUMBER, data.myNumberString)
        val attributes = data.parsedAttributes!!
        assertEquals(JapaneseCards.MNC_NAME, attributes.name)
        assertEquals(JapaneseCards.MNC_ADDRESS, attributes.address)
        assertEquals("1990-01-15", attributes.birthDate)
        assertEquals("Female", attributes.sex)
        assertEquals("2034-12-31", attributes.expiryDate)
        assertArrayEquals(JapaneseCards.PHOTO, data.faceImageRawData)
        assertEquals(48, data.parsedCertificateData!!.size)
        assertTrue(data.signatureRawData.isNotEmpty())

        val request = data.toUploadIcDocsRequest()
        assertEquals("MY_NUMBER_CARD", request.docsType)
        assertEquals(JapaneseCards.MNC_NAME, request.ic.fullName)
        assertEquals("2034-12-31", request.ic.effectiveDate)
    }

    @Test
    fun myNumberCardWithPinBReadsAttributesButNotNumberOrSignature() {
        val data = (read(JapaneseCards.myNumberCard(), Identification.MY_NUMBER_CARD_WITH_PHOTO, pinB) as CardReadResult.SuccessMNC).data

        assertEquals("", data.myNumberString)
        assertEquals(JapaneseCards.MNC_NAME, data.parsedAttributes!!.name)
        assertEquals(0, data.signatureRawData.size)
        assertEquals(0, data.certificateRawData.size)
        assertArrayEquals(JapaneseCards.PHOTO, data.faceImageRawData)
    }

    @Test
    fun readsDriversLicence() {
        val data = (read(JapaneseCards.driversLicence(), Identification.DRIVERS_LICENSE, dlPins) as CardReadResult.SuccessDL).data
        val info = data.parsedInfo!!

        assertEquals("見本花子", info.name)
        assertEquals("1990-01-15", info.birthDate)
        assertEquals("2024-04-01", info.issueDate)
        assertEquals("2027-05-15", info.expiryDate)
        assertEquals(JapaneseCards.DL_NUMBER, info.licenceNumber)
        assertEquals("東京都[FFF1]見本町一丁目", info.address)
        assertEquals("東京都見本町", info.domicile)
        assertEquals(64, info.signatureData!!.size)
        assertArrayEquals(JapaneseCards.PHOTO, data.df2Ef01PhotoRawData)
        val hash = MessageDigest.getInstance("SHA-256").digest(data.df1Ef01RawData + data.df1Ef02RawData + JapaneseCards.PHOTO)
        assertArrayEquals(hash, data.combinedDataHash)

        val gaiji = data.gaijiCharacters.single()
        assertEquals("FFF1", gaiji.hexCode)
        assertEquals(16, gaiji.dimensions)
        val image = ImageIO.read(ByteArrayInputStream(gaiji.tiffData!!))
        assertEquals(16, image.width)
        assertEquals(16, image.height)

        val request = data.toUploadIcDocsRequest()
        assertEquals(JapaneseCards.DL_NUMBER, request.ic.registrationNumber)
        assertEquals(setOf("FFF1"), request.special_chars!!.keys)
    }

    @Test
    fun readsResidenceCardAndSpecialPermanentResidentCertificate() {
        val rc = read(JapaneseCards.residenceCard(), Identification.RESIDENCE_CARD_WITH_PHOTO,
            CardAuthenticationInput.RC(JapaneseCards.RC_CARD_NUMBER)) as CardReadResult.SuccessRC
        val data = rc.data

        assertEquals("100", data.specVersion)
        assertEquals("1", data.cardType)
        assertArrayEquals(JapaneseCards.FRONT_IMAGE, data.frontImageDecrypted)
        assertArrayEquals(JapaneseCards.PHOTO, data.faceImageDecrypted)
        assertEquals("2024-04-01", data.parsedAddress!!.registrationDate)
        assertEquals("131016", data.parsedAddress!!.cityCode)
        assertEquals(JapaneseCards.MNC_ADDRESS, data.parsedAddress!!.addressText)
        assertEquals(256, data.checkCodeRawData!!.size)
        assertEquals(120, data.publicKeyCertificateRawData!!.size)
        // The images travel encrypted: the raw 86 object is not the image.
        assertTrue(data.faceImageData.size > JapaneseCards.PHOTO.size)

        val request = data.toUploadIcDocsRequest("RESIDENCE_CARD", JapaneseCards.RC_CARD_NUMBER)
        assertEquals(JapaneseCards.RC_CARD_NUMBER, request.ic.registrationNumber)
        assertEquals(listOf("TIFF", "JP2"), request.images.map { it.extension })

        val sprc = read(JapaneseCards.residenceCard("2"), Identification.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_WITH_PHOTO,
            CardAuthenticationInput.SPRC(JapaneseCards.RC_CARD_NUMBER)) as CardReadResult.SuccessSPRC
        assertEquals("2", sprc.data.cardType)
    }

    @Test
    fun aReadFromAnOffsetStartsThereAndGoesOnFromThere() {
        val card = JapaneseCards.driversLicence()
        val data = ByteArray(300) { (it % 251).toByte() }
        card.mf.ef(JapaneseCards.hex("3F10"), null, data)
        val communicator = NfcCommunicator(IsoDep.get(card.tag()).apply { connect() }, "test")
        runBlocking {
            communicator.selectFile(JapaneseCards.hex("3F10"), "EF 3F10").getOrThrow()
            assertArrayEquals(data.copyOfRange(2, 300), communicator.readBinaryChained("EF 3F10", 0x00, 0x02, 16).getOrThrow())
            assertArrayEquals(data.copyOfRange(256, 300), communicator.readBinaryChained("EF 3F10", 0x01, 0x00, 16).getOrThrow())
        }
    }

    @Test
    fun aSecureMessagingCommandIsMacedOverItsInputPaddedOnce() {
        val ksMac = KeyParameter(JapaneseCards.hex("F1CB1F1FB5ADF208806B89DC579DC1F8"))
        val ssc = JapaneseCards.hex("887022120C06C227")
        val apdu = CardCrypto.wrapApdu(JapaneseCards.hex("00A4020C"), JapaneseCards.hex("011E"), false, null,
            KeyParameter(JapaneseCards.hex("979EC13B1CBFE9DCD01AB0FED307EAE5")), ksMac, ssc).getOrThrow()

        // SSC || padded header || 87 object, padded by the MAC itself; the APDU ends with 8E 08 and the MAC.
        val input = ssc + apdu.copyOfRange(0, 4) + JapaneseCards.hex("80000000") + apdu.copyOfRange(5, apdu.size - 10)
        val mac = ISO9797Alg3Mac(DESEngine(), ISO7816d4Padding()).apply { init(ksMac); update(input, 0, input.size) }
        assertArrayEquals(ByteArray(8).also { mac.doFinal(it, 0) }, apdu.copyOfRange(apdu.size - 8, apdu.size))
        // The protected SELECT of ICAO 9303's worked example, less its Le
        assertArrayEquals(JapaneseCards.hex("0CA4020C158709016375432908C044F68E08BF8B92D635FF24F8"), apdu)
    }

    @Test
    fun aSecureMessagingCommandOfEightDataBytesCarriesThePaddingIndicatorAndAFullPaddingBlock() {
        val ksEnc = JapaneseCards.hex("979EC13B1CBFE9DCD01AB0FED307EAE5")
        val data = "12345678".toByteArray()
        val apdu = CardCrypto.wrapApdu(JapaneseCards.hex("00200081"), data, false, null,
            KeyParameter(ksEnc), KeyParameter(JapaneseCards.hex("F1CB1F1FB5ADF208806B89DC579DC1F8")), ByteArray(8)).getOrThrow()

        // CLA INS P1 P2 Lc, then 87 LL: indicator 01 || data || 80 00 .. 00, encrypted under two-key TDES.
        assertEquals(0x87.toByte(), apdu[5])
        val value = apdu.copyOfRange(7, 7 + apdu[6])
        assertEquals(0x01.toByte(), value[0])
        val cipher = javax.crypto.Cipher.getInstance("DESede/CBC/NoPadding")
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.spec.SecretKeySpec(ksEnc + ksEnc.copyOf(8), "DESede"),
            javax.crypto.spec.IvParameterSpec(ByteArray(8)))
        assertArrayEquals(data + 0x80.toByte() + ByteArray(7), cipher.doFinal(value, 1, value.size - 1))
    }

    @Test
    fun wrongPinCountsDownThenBlocks() {
        val card = JapaneseCards.myNumberCard()
        val wrong = CardAuthenticationInput.MNC(MyNumberCardPinInput.PinA("9999"))

        val first = failure(read(card, Identification.MY_NUMBER_CARD_WITH_PHOTO, wrong)) as JapaneseCardReaderError.PinVerificationFailed
        assertEquals(2, first.retriesRemaining)
        read(card, Identification.MY_NUMBER_CARD_WITH_PHOTO, wrong)
        read(card, Identification.MY_NUMBER_CARD_WITH_PHOTO, wrong)
        assertTrue(failure(read(card, Identification.MY_NUMBER_CARD_WITH_PHOTO, pinA)) is JapaneseCardReaderError.PinBlocked)

        val dl = failure(read(JapaneseCards.driversLicence(), Identification.DRIVERS_LICENSE,
            CardAuthenticationInput.DL(JapaneseCards.DL_PIN1, "0000"))) as JapaneseCardReaderError.PinVerificationFailed
        assertEquals(JapaneseCardType.DRIVER_LICENSE, dl.cardType)
        assertEquals("PIN2", dl.pinType)
        assertEquals(2, dl.retriesRemaining)
    }

    @Test
    fun wrongResidenceCardNumberFailsAuthentication() {
        val error = failure(read(JapaneseCards.residenceCard(), Identification.RESIDENCE_CARD_WITH_PHOTO,
            CardAuthenticationInput.RC("XY98765432ZW")))
        assertTrue(error is JapaneseCardReaderError.AuthenticationFailed)
    }

    @Test
    fun cardLeavingTheFieldIsConnectionLost() {
        val card = JapaneseCards.driversLicence().apply { commandsUntilRemoved = 6 }
        assertEquals(JapaneseCardReaderError.TagConnectionLost, failure(read(card, Identification.DRIVERS_LICENSE, dlPins)))
    }

    @Test
    fun malformedAnswersAreParsingOrNfcErrors() {
        val truncated = JapaneseCards.myNumberCard().apply {
            commandHandlers += { _, apdu -> if (apdu[1] == 0xB0.toByte()) byteArrayOf(0x90.toByte()) else null }
        }
        assertTrue(failure(read(truncated, Identification.MY_NUMBER_CARD_WITH_PHOTO, pinA)) is JapaneseCardReaderError.NfcError)

        // A photo file that is not a 5F40 object
        val noPhoto = JapaneseCards.driversLicence().apply {
            applications[1].efs[0] = IcCard.Ef(JapaneseCards.hex("0001"), null, JapaneseCards.tlv("5F41", ByteArray(4)))
        }
        val error = failure(read(noPhoto, Identification.DRIVERS_LICENSE, dlPins)) as JapaneseCardReaderError.DataParsingError
        assertEquals(JapaneseCardType.DRIVER_LICENSE, error.cardType)
    }

    @Test
    fun wrongCardOrInputIsRefusedBeforeReading() {
        val typeA = JapaneseCards.myNumberCard()
        assertEquals(JapaneseCardReaderError.UnsupportedCardTypeRequested,
            failure(read(typeA, Identification.MY_NUMBER_CARD_WITH_PHOTO, pinA, typeB = false)))
        assertTrue(typeA.commands.isEmpty())

        val card = JapaneseCards.myNumberCard()
        assertTrue(failure(read(card, Identification.DRIVERS_LICENSE, pinA)) is JapaneseCardReaderError.InvalidInputFormat)
        val shortPin = CardAuthenticationInput.MNC(MyNumberCardPinInput.PinA("123"))
        assertTrue(failure(read(card, Identification.MY_NUMBER_CARD_WITH_PHOTO, shortPin)) is JapaneseCardReaderError.InvalidInputFormat)
        assertTrue(card.commands.isEmpty())
        assertNull(card.currentEf)
    }

    @Test
    fun aPinInFullWidthDigitsIsRefusedWithoutCostingATry() {
        val card = JapaneseCards.myNumberCard()
        val fullWidth = CardAuthenticationInput.MNC(MyNumberCardPinInput.PinA("１２３４"))
        assertTrue(failure(read(card, Identification.MY_NUMBER_CARD_WITH_PHOTO, fullWidth)) is JapaneseCardReaderError.InvalidInputFormat)
        assertTrue(card.commands.isEmpty())
    }
}
