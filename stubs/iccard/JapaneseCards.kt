/*
 * Stand-in cards (devices) for the card readers: a made-up My Number card, driver's licence and
 * residence card / special permanent resident certificate, laid out as the public card
 * specifications describe them. Every name, number, date and image here is invented.
 */
package iccard

import java.nio.charset.Charset

object JapaneseCards {
    const val MY_NUMBER = "123412341234"
    const val MNC_PIN_A = "1234"
    /** Birth date 1990-01-15 (YYMMDD), expiry year 2034, security code 5678. */
    const val MNC_PIN_B = "90011520345678"
    const val MNC_NAME = "見本 花子"
    const val MNC_ADDRESS = "東京都千代田区見本町一丁目"
    const val DL_PIN1 = "1234"
    const val DL_PIN2 = "5678"
    const val DL_NUMBER = "990012345678"
    const val RC_CARD_NUMBER = "AB12345678CD"

    /** A made-up face photo (a JPEG 2000 signature box and filler). */
    val PHOTO = byteArrayOf(0, 0, 0, 0x0C, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A, 0x87.toByte(), 0x0A) + ByteArray(288) { (it % 200).toByte() }

    /** The input-support application's certificate file (0004), fixed size. */
    val MNC_CERTIFICATE = tlv("7F21", ByteArray(48) { 0x21 }).copyOf(0x238)

    /**
     * [signedFilesWithPinB]: whether the input-support application's signature, certificate and
     * inner key files open to PIN B as well as PIN A (cards differ in this; the card-face read
     * with the 14-digit PIN B needs it).
     */
    fun myNumberCard(signedFilesWithPinB: Boolean = false): IcCard = IcCard().apply {
        shortReadSw = IcCard.SW_OK
        val text = application(hex("D3921000310001010408"))
        val pinA = text.pin(hex("0011"), null, ascii(MNC_PIN_A))
        val pinB = text.pin(hex("0015"), null, ascii(MNC_PIN_B), maxRetries = 10)
        text.ef(hex("0001"), null, hex("100C") + ascii(MY_NUMBER) + hex("FFFFFF"), pinA)
        // The basic 4 information, and before it (DF21) the offset of each item in the file.
        val basic = tlv("DF22", MNC_NAME.toByteArray()) + tlv("DF23", MNC_ADDRESS.toByteArray()) +
            tlv("DF24", ascii("19900115")) + tlv("DF25", ascii("2"))
        val start = 14 // FF 20 L DF 21 08 and 8 bytes of offsets, with a one-byte length
        require(basic.size + start - 3 < 0x80)
        val offsets = listOf(0x22, 0x23, 0x24, 0x25).map { tag -> start + indexOfTag(basic, tag) }
            .flatMap { listOf((it shr 8).toByte(), it.toByte()) }.toByteArray()
        // Files of fixed size (zero-filled after their data), as the card specification gives them.
        text.ef(hex("0002"), null, tlv("FF20", tlv("DF21", offsets) + basic).copyOf(0x400), pinA, pinB)
        val signedPins = if (signedFilesWithPinB) arrayOf(pinA, pinB) else arrayOf(pinA)
        text.ef(hex("0003"), null, CardFaceKeys.signatureFile(ascii(MY_NUMBER), basic).copyOf(0x150), *signedPins)
        text.ef(hex("0004"), null, MNC_CERTIFICATE, *signedPins)
        text.ef(hex("0005"), null, tlv("DF01", ascii("0001")).copyOf(0x1F))
        text.ef(hex("0007"), null, CardFaceKeys.inputSupportKeys.public.encoded.copyOf(0x219), *signedPins)
        CardFaceKeys.answerInternalAuthenticate(this, text, CardFaceKeys.inputSupportKeys)

        val visual = application(hex("D3921000310001010402"))
        val visualPinA = visual.pin(hex("0013"), null, ascii(MY_NUMBER), maxRetries = 10)
        val visualPinB = visual.pin(hex("0012"), null, ascii(MNC_PIN_B), maxRetries = 10)
        visual.ef(hex("0003"), null, ascii("CARDFACEAP01"))
        visual.ef(hex("0004"), null, tlv("7F21", CardFaceKeys.cardFaceKeys.public.encoded).copyOf(0x238), visualPinA, visualPinB)
        // The card face: DF21 gives where each item (DF22 to DF2A) starts in the file; DF24 is the
        // public key of the application's inner key, DF25 and DF26 the name and address as images.
        val items = listOf(
            0x22 to ascii("19900115"), 0x23 to ascii("2"), 0x24 to CardFaceKeys.cardFaceKeys.public.encoded,
            0x25 to ByteArray(256) { 0x25 }, 0x26 to ByteArray(256) { 0x26 }, 0x27 to PHOTO, 0x29 to ascii("20341231"))
        var at = 5 + 3 + 18
        val faceOffsets = ByteArray(18)
        val elements = items.fold(ByteArray(0)) { all, (tag, value) ->
            val element = tlv("DF%02X".format(tag), value)
            faceOffsets[(tag - 0x22) * 2] = (at shr 8).toByte(); faceOffsets[(tag - 0x22) * 2 + 1] = at.toByte()
            at += element.size
            all + element
        }
        visual.ef(hex("0002"), null, hex("FF") + tlv("20", tlv("DF21", faceOffsets) + elements), visualPinA, visualPinB)
        CardFaceKeys.answerInternalAuthenticate(this, visual, CardFaceKeys.cardFaceKeys)

        JpkiApplication.install(this)
    }

    fun driversLicence(): IcCard = IcCard().apply {
        shortReadSw = IcCard.SW_OK
        // The PINs: by reference (P2 81/82), or selected as the MF's files 0001/0002 (P2 80).
        val pin1 = mf.pin(hex("0001"), 0x81, ascii(DL_PIN1))
        val pin2 = mf.pin(hex("0002"), 0x82, ascii(DL_PIN2))
        mf.ef(hex("2F01"), null, tlv("45", ascii("008")))
        mf.ef(hex("000A"), null, tlv("C1", hex("01")))

        val df1 = application(hex("A0000002310100000000000000000000"))
        val entries = tlv("12", jis("見本花子")) + tlv("16", ascii("4020115")) +
            tlv("17", jis("東京都") + hex("FFF1") + jis("見本町一丁目")) + tlv("18", ascii("5060401")) +
            tlv("19", ascii("01234")) + tlv("1B", ascii("5090515")) + tlv("21", ascii(DL_NUMBER))
        // Files of fixed size (zero-filled after their data), as the card specification gives them.
        df1.ef(hex("0001"), null, entries.copyOf(0x370), pin1)
        df1.ef(hex("0002"), null, tlv("41", jis("東京都見本町")).copyOf(0x52), pin1)
        df1.ef(hex("0003"), null, tlv("48", byteArrayOf(16) + ByteArray(32) { 0x5A }), pin1)
        df1.ef(hex("0004"), null, ByteArray(0x280), pin1)
        df1.ef(hex("0005"), null, ByteArray(0), pin1)
        df1.ef(hex("0006"), null, ByteArray(0x100), pin1)
        df1.ef(hex("0007"), null, tlv("B1", ByteArray(64) { 0x07 }).copyOf(0x242), pin1)

        val df2 = application(hex("A0000002310200000000000000000000"))
        df2.ef(hex("0001"), null, (hex("5F4082") + len2(PHOTO.size) + PHOTO).copyOf(0x7D5), pin2)
    }

    /** [cardType] "1": residence card, "2": special permanent resident certificate. */
    fun residenceCard(cardType: String = "1"): IcCard = IcCard().apply {
        val number = mf.pin(null, 0x86, ascii(RC_CARD_NUMBER))
        secureMessaging(RC_CARD_NUMBER, number)
        mf.ef(null, 1, tlv("C0", ascii("100")))
        mf.ef(null, 2, tlv("C1", ascii(cardType)))

        val df1 = application(hex("D392F0004F0200000000000000000000"))
        df1.ef(null, 5, hex("D082") + len2(FRONT_IMAGE.size) + FRONT_IMAGE, number)
        df1.ef(null, 6, hex("D182") + len2(PHOTO.size) + PHOTO, number)
        val df2 = application(hex("D392F0004F0300000000000000000000"))
        // Files of fixed size (zero-filled after their data), as the card specification gives them.
        df2.ef(hex("0001"), 1, (tlv("D2", ascii("20240401")) + tlv("D3", ascii("131016")) +
            tlv("D4", MNC_ADDRESS.toByteArray(Charset.forName("Shift_JIS")))).copyOf(0x156), number)
        df2.ef(null, 2, tlv("D7", ascii("1")), number)
        val df3 = application(hex("D392F0004F0400000000000000000000"))
        df3.ef(hex("0002"), 2, (hex("DA820100") + CardFaceKeys.residenceSignature(FRONT_IMAGE, PHOTO) + hex("DB82") + len2(120) + ByteArray(120) { 0x0E }).copyOf(0x5B8), number)
    }

    /** A made-up card-face image (a TIFF header and filler). */
    val FRONT_IMAGE = byteArrayOf(0x49, 0x49, 0x2A, 0x00) + ByteArray(500) { (it % 97).toByte() }

    /** Where the element DF [tag] starts in [elements] (a run of DFxx elements with one-byte lengths). */
    private fun indexOfTag(elements: ByteArray, tag: Int): Int {
        var i = 0
        while (elements[i + 1] != tag.toByte()) i += 3 + elements[i + 2]
        return i
    }

    fun hex(s: String): ByteArray = s.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    fun ascii(s: String): ByteArray = s.toByteArray(Charsets.US_ASCII)

    /** JIS X 0208 bytes of full-width text (ISO-2022-JP without its escape sequences). */
    fun jis(s: String): ByteArray = s.toByteArray(Charset.forName("ISO-2022-JP")).let { it.copyOfRange(3, it.size - 3) }

    fun tlv(tag: String, value: ByteArray): ByteArray = hex(tag) + when {
        value.size < 0x80 -> byteArrayOf(value.size.toByte())
        value.size <= 0xFF -> byteArrayOf(0x81.toByte(), value.size.toByte())
        else -> byteArrayOf(0x82.toByte()) + len2(value.size)
    } + value

    private fun len2(n: Int) = byteArrayOf((n shr 8).toByte(), n.toByte())
}
