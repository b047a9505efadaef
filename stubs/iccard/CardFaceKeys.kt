/*
 * Stand-in for the keys of a My Number card's input-support (券面事項入力補助) and card-face
 * (券面事項) applications (a device): made-up RSA key pairs generated here at run time, never real
 * ones. The issuer's key signs the card's data (the signature file: DF31 SHA-256 of the number,
 * DF32 SHA-256 of the basic 4 information, DF33 the issuer's SHA256withRSA signature of both), and
 * each application's inner key answers INTERNAL AUTHENTICATE (00 88 00 80) by signing the
 * DigestInfo it is given. A residence card's issuer key signs its card-face image and photo.
 */
package iccard

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import javax.crypto.Cipher

object CardFaceKeys {
    private val generator = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }
    val issuerKeys: KeyPair = generator.generateKeyPair()
    val inputSupportKeys: KeyPair = generator.generateKeyPair()
    val cardFaceKeys: KeyPair = generator.generateKeyPair()
    val residenceIssuerKeys: KeyPair = generator.generateKeyPair()

    /** The residence card's signature (DA): SHA256withRSA over its card-face image and photo. */
    fun residenceSignature(frontImage: ByteArray, photo: ByteArray): ByteArray =
        Signature.getInstance("SHA256withRSA").apply { initSign(residenceIssuerKeys.private); update(frontImage); update(photo) }.sign()

    /** The signature file over the card's number and its basic 4 information. */
    fun signatureFile(number: ByteArray, basicData: ByteArray): ByteArray {
        val sha256 = { data: ByteArray -> MessageDigest.getInstance("SHA-256").digest(data) }
        val signature = Signature.getInstance("SHA256withRSA").apply {
            initSign(issuerKeys.private); update(sha256(number)); update(sha256(basicData))
        }.sign()
        return JapaneseCards.tlv("30", JapaneseCards.tlv("DF31", sha256(number)) +
            JapaneseCards.tlv("DF32", sha256(basicData)) + JapaneseCards.tlv("DF33", signature))
    }

    /** INTERNAL AUTHENTICATE in [app]: the data signed with [keys] (PKCS #1 v1.5). */
    fun answerInternalAuthenticate(card: IcCard, app: IcCard.Df, keys: KeyPair) {
        card.commandHandlers += handler@{ c, apdu ->
            if (c.currentDf !== app || apdu.size < 6 || apdu[0] != 0.toByte() || apdu[1] != 0x88.toByte()) return@handler null
            val data = apdu.copyOfRange(5, 5 + (apdu[4].toInt() and 0xFF))
            Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, keys.private) }.doFinal(data) +
                IcCard.sw(IcCard.SW_OK)
        }
    }
}
