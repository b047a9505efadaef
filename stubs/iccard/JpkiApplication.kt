/*
 * Stand-in for the JPKI application of a My Number card (a device): a made-up certificate
 * authority, signing and user-authentication key pairs generated here at run time, and their
 * certificates (the signing certificate carries made-up basic 4 information as subjectAltName
 * otherNames). The card answers SELECT, the token file, VERIFY of the two PINs (and VERIFY without
 * data with the retry count), READ BINARY of the certificates, and COMPUTE DIGITAL SIGNATURE
 * (80 2A 00 80) over a DigestInfo with the key whose PIN was verified. Nothing here is a real key
 * or certificate.
 */
package iccard

import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date
import javax.crypto.Cipher
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.DERTaggedObject
import org.bouncycastle.asn1.DERUTF8String
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.Certificate
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.Extensions
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x509.Time
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator
import org.bouncycastle.asn1.DERBitString

object JpkiApplication {
    val AID = JapaneseCards.hex("D392F000260100000001")
    /** The token file's content: "JPKIAPICCTOKEN2" and spaces, 32 bytes. */
    val TOKEN = "JPKIAPICCTOKEN2".padEnd(32, ' ').toByteArray(Charsets.US_ASCII)
    const val SIGN_PIN = "ABC123"
    const val USER_PIN = "1234"
    const val NAME = JapaneseCards.MNC_NAME
    const val ADDRESS = JapaneseCards.MNC_ADDRESS
    const val GENDER = "2"
    const val BIRTH = "19900115"

    private val generator = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }
    val caKeys: KeyPair = generator.generateKeyPair()
    /**
     * The CA certificate carries no basicConstraints extension. Under RFC 5280 a CA's certificate
     * must include one that marks it as a CA.
     */
    val caCertificate: X509Certificate = certificate(caKeys.public, "Sample JPKI CA", caKeys.private, "Sample JPKI CA", null)
    val signKeys: KeyPair = generator.generateKeyPair()
    val signCertificate: X509Certificate = certificate(signKeys.public, "Sample Signer", caKeys.private, "Sample JPKI CA", basicData())
    val userKeys: KeyPair = generator.generateKeyPair()
    val userCertificate: X509Certificate = certificate(userKeys.public, "Sample User", caKeys.private, "Sample JPKI CA", null)

    /** Adds the JPKI application to [card]. */
    fun install(card: IcCard, signPin: String = SIGN_PIN, userPin: String = USER_PIN) {
        val app = card.application(AID)
        val sign = app.pin(JapaneseCards.hex("001B"), null, signPin.uppercase().toByteArray(Charsets.US_ASCII), maxRetries = 5)
        val user = app.pin(JapaneseCards.hex("0018"), null, userPin.toByteArray(Charsets.US_ASCII))
        app.ef(JapaneseCards.hex("0006"), null, TOKEN)
        app.ef(JapaneseCards.hex("0001"), null, signCertificate.encoded, sign)
        app.ef(JapaneseCards.hex("0002"), null, caCertificate.encoded)
        app.ef(JapaneseCards.hex("000A"), null, userCertificate.encoded)
        app.ef(JapaneseCards.hex("000B"), null, caCertificate.encoded)
        // The user-authentication key's file: selected before its signature, never read.
        app.ef(JapaneseCards.hex("0017"), null, ByteArray(0), user, sign)
        card.commandHandlers += { c, apdu -> command(c, app, sign, user, apdu) }
    }

    private fun command(card: IcCard, app: IcCard.Df, sign: IcCard.Pin, user: IcCard.Pin, apdu: ByteArray): ByteArray? {
        if (card.currentDf !== app) return null
        val header = apdu.copyOf(minOf(4, apdu.size))
        // VERIFY without data: the PIN's state, 63Cx with x tries left.
        if (apdu.size == 4 && header.contentEquals(JapaneseCards.hex("00200080"))) {
            val pin = listOf(sign, user).firstOrNull { it.fid.contentEquals(lastSelected(card, app)) } ?: return IcCard.sw(0x6A88)
            return IcCard.sw(if (pin.retries == 0) IcCard.SW_BLOCKED else 0x63C0 or pin.retries)
        }
        // READ BINARY of the current file: the rest of the file, at most Le bytes, with 9000.
        if (header[0] == 0x00.toByte() && header[1] == 0xB0.toByte() && (header[2].toInt() and 0x80) == 0) {
            val ef = card.currentEf ?: return IcCard.sw(0x6986)
            if (ef.readPins.isNotEmpty() && ef.readPins.none { it.verified }) return IcCard.sw(0x6982)
            val offset = ((header[2].toInt() and 0xFF) shl 8) or (header[3].toInt() and 0xFF)
            if (offset >= ef.data.size) return IcCard.sw(0x6B00)
            val le = if (apdu.size > 4 && apdu[4].toInt() != 0) apdu[4].toInt() and 0xFF else 256
            return ef.data.copyOfRange(offset, minOf(ef.data.size, offset + le)) + IcCard.sw(IcCard.SW_OK)
        }
        if (header.contentEquals(JapaneseCards.hex("802A0080"))) {
            // The user-authentication key when its file was selected last, else the signing key.
            val userKey = lastSelected(card, app).contentEquals(JapaneseCards.hex("0017"))
            val key: PrivateKey = when {
                userKey && user.verified -> userKeys.private
                !userKey && sign.verified -> signKeys.private
                else -> return IcCard.sw(0x6982)
            }
            val lc = apdu[4].toInt() and 0xFF
            val digestInfo = apdu.copyOfRange(5, 5 + lc)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
            return cipher.doFinal(digestInfo) + IcCard.sw(IcCard.SW_OK)
        }
        return null
    }

    /** The id of the last file the reader selected in [app]. */
    private fun lastSelected(card: IcCard, app: IcCard.Df): ByteArray? =
        card.commands.lastOrNull { it.size >= 7 && it[1] == 0xA4.toByte() && it[2] == 0x02.toByte() }?.copyOfRange(5, 7)

    /** The basic 4 information as subjectAltName otherNames (name, gender, birth date, address). */
    private fun basicData(): Extensions {
        val names = listOf("1" to NAME, "3" to GENDER, "4" to BIRTH, "5" to ADDRESS).map { (n, v) ->
            GeneralName(GeneralName.otherName, DERSequence(ASN1EncodableVector().apply {
                add(ASN1ObjectIdentifier("1.2.392.200149.8.5.5.$n"))
                add(DERTaggedObject(true, 0, DERUTF8String(v)))
            }))
        }
        return Extensions(Extension(Extension.subjectAlternativeName, false, GeneralNames(names.toTypedArray()).encoded))
    }

    private fun certificate(key: PublicKey, subject: String, issuerKey: PrivateKey, issuer: String, extensions: Extensions?): X509Certificate {
        val algorithm = AlgorithmIdentifier(ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), org.bouncycastle.asn1.DERNull.INSTANCE)
        val tbs = V3TBSCertificateGenerator().apply {
            setSerialNumber(org.bouncycastle.asn1.ASN1Integer(BigInteger.valueOf(System.nanoTime())))
            setIssuer(X500Name("CN=$issuer"))
            setSubject(X500Name("CN=$subject"))
            setStartDate(Time(Date(System.currentTimeMillis() - 86_400_000L)))
            setEndDate(Time(Date(System.currentTimeMillis() + 365L * 86_400_000L)))
            setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.encoded))
            setSignature(algorithm)
            if (extensions != null) setExtensions(extensions)
        }.generateTBSCertificate()
        val signature = Signature.getInstance("SHA256withRSA").apply { initSign(issuerKey); update(tbs.encoded) }.sign()
        val der = Certificate.getInstance(DERSequence(ASN1EncodableVector().apply {
            add(tbs); add(algorithm); add(DERBitString(signature))
        })).encoded
        return CertificateFactory.getInstance("X.509").generateCertificate(der.inputStream()) as X509Certificate
    }
}
