/*
 * Stand-in for a contact-less IC card (a device): a made-up card that holds applications (DFs by
 * AID), files by id and short id, and PINs with retry counters, and answers the ISO 7816-4 APDUs
 * that the card readers send (SELECT, VERIFY, READ BINARY, GET CHALLENGE, MUTUAL AUTHENTICATE and
 * secure-messaging VERIFY / READ BINARY of the residence card). It is reached through Android's
 * IsoDep under Robolectric by IcCardIsoDep. More commands can be added with [commandHandlers].
 */
package iccard

import android.nfc.Tag
import android.nfc.TagLostException
import android.os.Bundle
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.WeakHashMap
import org.bouncycastle.crypto.engines.DESEngine
import org.bouncycastle.crypto.engines.DESedeEngine
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac
import org.bouncycastle.crypto.modes.CBCBlockCipher
import org.bouncycastle.crypto.paddings.ISO7816d4Padding
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV

class IcCard {

    /** A PIN: verified with VERIFY P2=80 after selecting its [fid], or by its reference [ref] in P2. */
    class Pin(val fid: ByteArray?, val ref: Int?, private val value: ByteArray, val maxRetries: Int = 3) {
        var retries = maxRetries
        var verified = false
        fun check(candidate: ByteArray): Int = when {
            retries == 0 -> SW_BLOCKED
            candidate.contentEquals(value) -> { retries = maxRetries; verified = true; SW_OK }
            else -> { retries--; verified = false; 0x63C0 or retries }
        }
    }

    /** A transparent file; readable when [readPins] is empty or one of those PINs is verified. */
    class Ef(val fid: ByteArray?, val sfi: Int?, val data: ByteArray, val readPins: List<Pin> = emptyList())

    /** The MF (no AID) or an application. */
    class Df(val aid: ByteArray?) {
        val efs = mutableListOf<Ef>()
        val pins = mutableListOf<Pin>()

        fun ef(fid: ByteArray?, sfi: Int?, data: ByteArray, vararg readPins: Pin): Ef =
            Ef(fid, sfi, data, readPins.toList()).also { efs += it }

        fun pin(fid: ByteArray?, ref: Int?, value: ByteArray, maxRetries: Int = 3): Pin =
            Pin(fid, ref, value, maxRetries).also { pins += it }
    }

    val mf = Df(null)
    val applications = mutableListOf<Df>()

    /** Extra commands: a handler returns the response, or null to leave the command to the card. */
    val commandHandlers = mutableListOf<(IcCard, ByteArray) -> ByteArray?>()

    /** The status word of a READ BINARY that reaches the end of the file before Le bytes. */
    var shortReadSw = 0x6282

    /** The card leaves the field after this many more commands. */
    var commandsUntilRemoved = Int.MAX_VALUE

    /** Every command received, in order. */
    val commands = mutableListOf<ByteArray>()

    var currentDf: Df = mf
        private set
    var currentEf: Ef? = null
        private set
    private var currentPin: Pin? = null

    /** Residence card secure messaging: the card number's keys and the session after authentication. */
    private var smCardNumber: ByteArray? = null
    private var smPin: Pin? = null
    private var rndIcc: ByteArray? = null
    private var sessionKeys: Pair<ByteArray, ByteArray>? = null
    private val random = SecureRandom()

    fun application(aid: ByteArray): Df = Df(aid).also { applications += it }

    /**
     * Turns on the residence card's mutual authentication with keys from [cardNumber]; the
     * secure-messaging VERIFY checks the number against [cardNumberPin].
     */
    fun secureMessaging(cardNumber: String, cardNumberPin: Pin) {
        smCardNumber = cardNumber.toByteArray(Charsets.US_ASCII)
        smPin = cardNumberPin
    }

    /** A tag for this card as Android's NFC stack reports it (ISO-DEP over NFC-A or NFC-B). */
    fun tag(typeB: Boolean = true): Tag {
        val id = ByteArray(4).also { random.nextBytes(it) }
        val techs = intArrayOf(if (typeB) NFC_B else NFC_A, ISO_DEP)
        val tag = Tag.createMockTag(id, techs, arrayOf(Bundle(), Bundle()), 0L)
        synchronized(cards) { cards[tag] = this }
        return tag
    }

    fun transceive(apdu: ByteArray): ByteArray {
        if (commandsUntilRemoved-- <= 0) throw TagLostException("Tag was lost.")
        commands += apdu
        commandHandlers.firstNotNullOfOrNull { it(this, apdu) }?.let { return it }
        if (apdu.size < 4) return sw(0x6700)
        val cla = apdu[0].toInt() and 0xFF
        val ins = apdu[1].toInt() and 0xFF
        val p1 = apdu[2].toInt() and 0xFF
        val p2 = apdu[3].toInt() and 0xFF
        return when {
            cla == 0x08 && ins == 0x20 -> smVerify(p2, body(apdu))
            cla == 0x08 && ins == 0xB0 -> smReadBinary(p1, p2)
            cla != 0x00 -> sw(0x6E00)
            ins == 0xA4 -> select(p1, body(apdu))
            ins == 0x20 -> verify(p2, body(apdu))
            ins == 0xB0 -> readBinary(p1, p2, le(apdu))
            ins == 0x84 -> getChallenge()
            ins == 0x82 -> mutualAuthenticate(body(apdu))
            else -> sw(0x6D00)
        }
    }

    private fun select(p1: Int, data: ByteArray): ByteArray {
        when (p1) {
            // Selection with P1=00 always goes to the MF, whatever the data. Under ISO 7816-4,
            // P1=00 with a file id in the data selects that file.
            0x00 -> { currentDf = mf; currentEf = null; currentPin = null }
            0x04 -> {
                val app = applications.firstOrNull { it.aid.contentEquals(data) } ?: return sw(0x6A82)
                // Security status of other applications ends with their selection.
                applications.filter { it !== app }.flatMap { it.pins }.forEach { it.verified = false }
                currentDf = app; currentEf = null; currentPin = null
            }
            0x02 -> {
                val ef = currentDf.efs.firstOrNull { it.fid.contentEquals(data) }
                val pin = currentDf.pins.firstOrNull { it.fid.contentEquals(data) }
                if (ef == null && pin == null) return sw(0x6A82)
                currentEf = ef; currentPin = pin
            }
            else -> return sw(0x6A86)
        }
        return sw(SW_OK)
    }

    private fun verify(p2: Int, data: ByteArray): ByteArray {
        val pin = (if (p2 == 0x80) currentPin else (currentDf.pins + mf.pins).firstOrNull { it.ref == p2 })
            ?: return sw(0x6A88)
        // VERIFY without data is checked here as an empty PIN, so it uses up a try. Under ISO
        // 7816-4 it only reports the state (63Cx) and costs no try.
        return sw(pin.check(data))
    }

    private fun readable(ef: Ef) = ef.readPins.isEmpty() || ef.readPins.any { it.verified }

    /** The file that READ BINARY names: by short id when bit 8 of P1 is set, else the current one. */
    private fun efFor(p1: Int): Ef? =
        if (p1 and 0x80 != 0) currentDf.efs.firstOrNull { it.sfi == (p1 and 0x1F) }?.also { currentEf = it }
        else currentEf

    private fun readBinary(p1: Int, p2: Int, le: Int): ByteArray {
        val ef = efFor(p1) ?: return sw(0x6986)
        if (!readable(ef)) return sw(0x6982)
        val offset = if (p1 and 0x80 != 0) p2 else (p1 shl 8) or p2
        if (offset >= ef.data.size) return sw(0x6B00)
        val wanted = if (le == 0) 256 else le
        val end = minOf(ef.data.size, offset + wanted)
        return ef.data.copyOfRange(offset, end) + sw(if (end - offset < wanted) shortReadSw else SW_OK)
    }

    private fun getChallenge(): ByteArray {
        if (smCardNumber == null) return sw(0x6D00)
        return ByteArray(8).also { random.nextBytes(it); rndIcc = it } + sw(SW_OK)
    }

    private fun mutualAuthenticate(data: ByteArray): ByteArray {
        val number = smCardNumber ?: return sw(0x6D00)
        val challenge = rndIcc ?: return sw(0x6985)
        rndIcc = null
        if (data.size != 40) return sw(0x6700)
        val key = sha1(number).copyOf(16)
        val eIfd = data.copyOfRange(0, 32)
        if (!mac(key, eIfd).contentEquals(data.copyOfRange(32, 40))) return sw(0x6300)
        val plain = tdes(key, eIfd, encrypt = false)
        if (!plain.copyOfRange(8, 16).contentEquals(challenge)) return sw(0x6300)
        val kIcc = ByteArray(16).also { random.nextBytes(it) }
        val eIcc = tdes(key, challenge + plain.copyOfRange(0, 8) + kIcc, encrypt = true)
        val seed = ByteArray(16) { (plain[16 + it].toInt() xor kIcc[it].toInt()).toByte() }
        sessionKeys = sha1(seed + byteArrayOf(0, 0, 0, 1)).copyOf(16) to sha1(seed + byteArrayOf(0, 0, 0, 2)).copyOf(16)
        return eIcc + mac(key, eIcc) + sw(SW_OK)
    }

    /** VERIFY of the card number: 86 L 01 || E(KSenc, number || padding). */
    private fun smVerify(p2: Int, data: ByteArray): ByteArray {
        val (ksEnc, _) = sessionKeys ?: return sw(0x6982)
        val pin = smPin ?: return sw(0x6A88)
        if (p2 != 0x86 || data.size < 3 || data[0] != 0x86.toByte() || data[2] != 0x01.toByte()) return sw(0x6A80)
        val padded = tdes(ksEnc, data.copyOfRange(3, data.size), encrypt = false)
        val number = padded.copyOf(padded.indexOfLast { it == 0x80.toByte() }.coerceAtLeast(0))
        return sw(pin.check(number))
    }

    /** READ BINARY by short id under secure messaging: the whole file as 86 82 LL LL 01 || cryptogram. */
    private fun smReadBinary(p1: Int, p2: Int): ByteArray {
        val (ksEnc, _) = sessionKeys ?: return sw(0x6982)
        val ef = efFor(p1) ?: return sw(0x6986)
        if (!readable(ef)) return sw(0x6982)
        val plain = ef.data.copyOfRange(minOf(p2, ef.data.size), ef.data.size)
        val padded = plain + 0x80.toByte() + ByteArray(7 - plain.size % 8)
        val value = byteArrayOf(0x01) + tdes(ksEnc, padded, encrypt = true)
        return byteArrayOf(0x86.toByte(), 0x82.toByte(), (value.size shr 8).toByte(), value.size.toByte()) + value + sw(SW_OK)
    }

    /** Le of a command without data: short (00 is 256) or extended (00 HH LL; 0000 is 65536). */
    private fun le(apdu: ByteArray): Int = when {
        apdu.size == 7 && apdu[4] == 0.toByte() -> (((apdu[5].toInt() and 0xFF) shl 8) or (apdu[6].toInt() and 0xFF)).let { if (it == 0) 65536 else it }
        apdu.size > 4 -> apdu[4].toInt() and 0xFF
        else -> 0
    }

    private fun body(apdu: ByteArray): ByteArray {
        if (apdu.size <= 5) return ByteArray(0)
        val lc = apdu[4].toInt() and 0xFF
        return apdu.copyOfRange(5, minOf(apdu.size, 5 + lc))
    }

    private fun sha1(data: ByteArray) = MessageDigest.getInstance("SHA-1").digest(data)

    /** Two-key triple DES, CBC, zero IV, no padding. */
    private fun tdes(key: ByteArray, data: ByteArray, encrypt: Boolean): ByteArray {
        val cipher = CBCBlockCipher.newInstance(DESedeEngine())
        cipher.init(encrypt, ParametersWithIV(KeyParameter(key), ByteArray(8)))
        val out = ByteArray(data.size)
        for (i in data.indices step 8) cipher.processBlock(data, i, out, i)
        return out
    }

    /** ISO 9797-1 MAC algorithm 3 with padding method 2. */
    private fun mac(key: ByteArray, data: ByteArray): ByteArray {
        val mac = ISO9797Alg3Mac(DESEngine(), ISO7816d4Padding())
        mac.init(KeyParameter(key))
        mac.update(data, 0, data.size)
        return ByteArray(8).also { mac.doFinal(it, 0) }
    }

    companion object {
        const val SW_OK = 0x9000
        const val SW_BLOCKED = 0x6983
        private const val NFC_A = 1
        private const val NFC_B = 2
        private const val ISO_DEP = 3

        private val cards = WeakHashMap<Tag, IcCard>()

        /** The card that [tag] was made for, if any. */
        fun attachedTo(tag: Tag?): IcCard? = tag?.let { synchronized(cards) { cards[it] } }

        fun sw(sw: Int) = byteArrayOf((sw shr 8).toByte(), sw.toByte())
    }
}
