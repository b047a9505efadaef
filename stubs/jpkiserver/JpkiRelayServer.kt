/*
 * Small working replacement for the personal-authentication relay server and the JPKI server that
 * the agent (jp.co.pelvaza.en.ap) talks to; the real ones cannot be had. It listens on 127.0.0.1 on
 * an ephemeral port and holds one session per open request, found by its one-time CSRF token
 * (a new token comes back with every answer). What it answers comes from what it holds: the values
 * of the open request, the certificate authority it trusts, and the signed data, certificate and
 * signature the card made, which it verifies (certificate issued by the trusted authority and in
 * date, SHA256withRSA signature over the signed data) before it hands out the connection data.
 * For a card's input-support application it holds the issuer's public key and, by each card's
 * certificate file, the card's inner-authentication key: it hands both keys to the agent for a card
 * it knows, and checks the card's signature file over the basic data that the agent sends back.
 */
package jpkiserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class JpkiRelayServer(
    private val trustedAuthority: X509Certificate,
    /** The relying party's address that the connection data names. */
    private val relyingPartyUrl: String,
    /** 利用区分 (the service code) given to each opened session. */
    private val serviceCode: String = "MC21",
    /** The public key that signs the cards' data (券面事項). */
    private val faceIssuer: PublicKey? = null,
    /** Each known card's inner-authentication key, by its certificate file (Base64URL). */
    private val faceCards: Map<String, PublicKey> = emptyMap(),
    /** The key that the agent decrypts the session cookie (ssngcm) with; without it the cookie is opaque. */
    private val cookieKey: java.security.Key? = null,
    /** The public key that signs residence cards' card-face image and photo. */
    private val residenceIssuer: PublicKey? = null,
) : AutoCloseable {

    class Session(val open: Map<String, String>) {
        var verified: JSONObject? = null
        /** The consent application (申請書) handed out to be signed, and the consent once signed. */
        var application: Map<String, String>? = null
        var consent: Map<String, String>? = null
        var cancelled = false
        /** The server key handed out with the card's keys. */
        var serverKey: ByteArray? = null
        val errorReports = mutableListOf<String>()
    }

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val sessions = ConcurrentHashMap<String, Session>()
    private val random = SecureRandom()

    /** Every consent signed and verified, in order. */
    val consents = mutableListOf<Map<String, String>>()

    /** Every session opened, in order. */
    val opened = mutableListOf<Session>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** The address that the agent opens its session with. */
    val openUrl: String get() = "$baseUrl/relay/open"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val form = parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        when {
            path == "/relay/open" -> open(exchange, form)
            path == "/en-uw/v1/ENBW000101041" -> connectionData(exchange)
            else -> {
                val session = sessions.remove(form["_csrf"].orEmpty())
                    ?: return text(exchange, "syserr555555555555")
                when (path) {
                    "/en-uw/v1/ENBW030101030", "/en-uw/v1/ENBW030101060", "/en-uw/v1/ENBW030101070" -> verify(exchange, session, form)
                    "/en-uw/v1/ENBW010101030" -> faceKeys(exchange, session, form)
                    "/en-uw/v1/ENBW050101040" -> faceVerification(exchange, session, form)
                    "/en-uw/v1/ENBW050101030" -> faceVerification(exchange, session, form, withCardFace = true)
                    "/en-uw/v1/ENBW050101020" -> residenceVerification(exchange, session, form)
                    "/en-uw/v1/ENBW060101020" -> application(exchange, session, form)
                    "/en-uw/v1/ENBW060101030" -> consent(exchange, session, form)
                    "/en-uw/v1/ENBW060101070" -> consentInfo(exchange, session)
                    "/en-uw/v1/ENBW060101050" -> latestUserInfo(exchange, session)
                    "/en-uw/v1/ENBW060101060" -> { session.errorReports.clear(); json(exchange, session, JSONObject().put("shs", if (consents.isEmpty()) "99" else "00")) }
                    "/en-uw/v1/ENBW000101010" -> { session.errorReports += form["cae"].orEmpty(); json(exchange, session, JSONObject().put("ms2", "")) }
                    // An error report answers with no new token: the one it came with stays good.
                    "/en-uw/v1/ENBW000101030" -> { session.errorReports += form["cae"].orEmpty(); sessions[form["_csrf"]!!] = session; text(exchange, "stsok000000000000") }
                    "/en-uw/v1/ENBW000101020" -> { session.cancelled = true; text(exchange, "stsok000000000000") }
                    else -> text(exchange, "syserr555555555555")
                }
            }
        }
    }

    private fun open(exchange: HttpExchange, form: Map<String, String>) {
        val session = Session(form)
        synchronized(opened) { opened += session }
        val answer = JSONObject()
            .put("ssngcm", cookie())
            .put("uhd", baseUrl)
            .put("ksm", token())
            .put("ryd", serviceCode)
        json(exchange, session, answer)
    }

    /** The signed data (jsd), its signature (jdd) and the signer's certificate (jds) must agree. */
    private fun verify(exchange: HttpExchange, session: Session, form: Map<String, String>) {
        val answer = JSONObject()
        try {
            val certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(ByteArrayInputStream(decode(form["jds"]))) as X509Certificate
            certificate.checkValidity()
            certificate.verify(trustedAuthority.publicKey)
            val data = decode(form["jsd"])
            val signature = Signature.getInstance("SHA256withRSA").apply { initVerify(certificate.publicKey); update(data) }
            if (!signature.verify(decode(form["jdd"]))) throw SecurityException("signature does not match")
            val result = JSONObject().put("subject", certificate.subjectX500Principal.name)
                .put("serial", certificate.serialNumber.toString(16)).put("type", form["ctf"].orEmpty())
            session.verified = result
            answer.put("shs", "00")
                .put("ms1", Base64.getUrlEncoder().withoutPadding().encodeToString(result.toString().toByteArray()))
                .put("ms2", certificate.serialNumber.toString(16))
                .put("ms3", System.currentTimeMillis().toString())
        } catch (e: Exception) {
            answer.put("shs", "99").put("ms1", "").put("ms2", "").put("ms3", "")
        }
        json(exchange, session, answer)
    }

    /** The keys for a known card (by its certificate file cps): the inner key (cik), the issuer's key (cvv). */
    private fun faceKeys(exchange: HttpExchange, session: Session, form: Map<String, String>) {
        val inner = faceCards[form["cps"]]
        if (inner == null || faceIssuer == null) return json(exchange, session, JSONObject().put("shs", "27").put("ms2", ""))
        val serverKey = ByteArray(32).also { random.nextBytes(it) }
        session.serverKey = serverKey
        json(exchange, session, JSONObject().put("shs", "00").put("ms2", "").put("sky", encode(serverKey))
            .put("cik", encode(inner.encoded)).put("cvv", encode(faceIssuer.encoded)))
    }

    /**
     * 券面事項の検証: the signature file (30 { DF31, DF32, DF33 }) must be the issuer's signature and
     * DF32 the SHA-256 of the basic 4 information, which starts where the data's DF21 says.
     */
    private fun faceVerification(exchange: HttpExchange, session: Session, form: Map<String, String>, withCardFace: Boolean = false) {
        val verified = try {
            val data = decode(form["basicDataBinaryEncoded"])
            val at = 2 + lengthSize(data, 2) + 3
            val basic = data.copyOfRange(((data[at].toInt() and 0xFF) shl 8) or (data[at + 1].toInt() and 0xFF), data.size)
            val file = decode(form["mnBasicSignBinaryEncoded"])
            val values = mutableMapOf<Int, ByteArray>()
            var i = 1 + lengthSize(file, 1)
            while (i + 2 < file.size && file[i] == 0xDF.toByte()) {
                val length = length(file, i + 2)
                val start = i + 2 + lengthSize(file, i + 2)
                values[file[i + 1].toInt()] = file.copyOfRange(start, start + length)
                i = start + length
            }
            values[0x32].contentEquals(java.security.MessageDigest.getInstance("SHA-256").digest(basic)) &&
                Signature.getInstance("SHA256withRSA").apply { initVerify(faceIssuer); update(values[0x31]); update(values[0x32]) }.verify(values[0x33])
        } catch (e: Exception) {
            false
        }
        val now = java.text.SimpleDateFormat("yyyyMMddHHmmss").format(java.util.Date())
        val answer = JSONObject()
        // With the card face, the certificate server's verdict (hos) is the same check's.
        if (withCardFace) answer.put("hos", if (verified) "00" else "01")
        json(exchange, session, answer.put("krs", if (verified) "00" else "01")
            .put("eub", if (verified) "U" + now + synchronized(opened) { opened.indexOf(session) } else "").put("vtm", now))
    }

    /** 在留カードの検証: the signature (DA in dss) must be the issuer's over the card-face image (fsd) and photo (pcd). */
    private fun residenceVerification(exchange: HttpExchange, session: Session, form: Map<String, String>) {
        val verified = try {
            val dss = decode(form["dss"])
            val start = 1 + lengthSize(dss, 1)
            dss[0] == 0xDA.toByte() && Signature.getInstance("SHA256withRSA").apply {
                initVerify(residenceIssuer); update(decode(form["fsd"])); update(decode(form["pcd"]))
            }.verify(dss.copyOfRange(start, start + length(dss, 1)))
        } catch (e: Exception) {
            false
        }
        val now = java.text.SimpleDateFormat("yyyyMMddHHmmss").format(java.util.Date())
        json(exchange, session, JSONObject().put("krs", if (verified) "00" else "01")
            .put("eub", if (verified) "Z" + now + synchronized(opened) { opened.indexOf(session) } else "").put("vtm", now))
    }

    private fun lengthSize(data: ByteArray, at: Int) = if (data[at].toInt() and 0x80 == 0) 1 else 1 + (data[at].toInt() and 0x7F)

    private fun length(data: ByteArray, at: Int): Int =
        if (data[at].toInt() and 0x80 == 0) data[at].toInt()
        else (1 until lengthSize(data, at)).fold(0) { n, k -> (n shl 8) or (data[at + k].toInt() and 0xFF) }

    /** 利用者同意の申請書: part 2 is what the card signs (its SHA-256 goes back as part2Md). */
    private fun application(exchange: HttpExchange, session: Session, form: Map<String, String>) {
        val now = java.text.SimpleDateFormat("yyyyMMddHHmmss").format(java.util.Date())
        val part1 = encode(JSONObject(form.filterKeys { it != "_csrf" }).toString().toByteArray())
        val part2 = encode("consent of ${session.open["sfn"]} at $now to ${form["smi"]}${form["jys"]}${form["snn"]}${form["sbt"]}".toByteArray())
        session.application = form + mapOf("sp1" to part1, "sp2" to part2, "date" to now)
        val answer = JSONObject().put("shinseishoPart1", part1).put("shinseishoPart2", part2)
            .put("shinseishoPart2Md", encode(java.security.MessageDigest.getInstance("SHA-256").digest(decode(part2))))
            .put("shinseishoType", form["ssb"]).put("shinseiDate", encode(now.take(8).toByteArray())).put("shinseiTime", now.drop(8))
            .put("serviceId", session.open["ric"]).put("serviceJigyoshaId", session.open["ked"])
            .put("shimeiJohoTeikyoDoiCode", form["smi"]).put("jushoJohoTeikyoDoiCode", form["jys"])
            .put("seinenYmdJohoTeikyoDoiCode", form["snn"]).put("seibetsuJohoTeikyoDoiCode", form["sbt"])
        json(exchange, session, answer)
    }

    /** The signed application: the parts must be the ones handed out and the signature must verify. */
    private fun consent(exchange: HttpExchange, session: Session, form: Map<String, String>) {
        val application = session.application
        val signed = application != null && form["sp1"] == application["sp1"] && form["sp2"] == application["sp2"] &&
            signatureVerifies(form["jds"], decode(form["sp2"]), form["jdd"])
        if (signed) { session.consent = application!! + ("jds" to form["jds"].orEmpty()); consents += session.consent!! }
        json(exchange, session, JSONObject().put("shs", if (signed) "00" else "99"))
    }

    /** 利用者同意情報: what the latest signed consent says (all codes empty when there is none). */
    private fun consentInfo(exchange: HttpExchange, session: Session) {
        val consent = consents.lastOrNull() ?: emptyMap()
        val date = consent["date"] ?: "00000000000000"
        val answer = JSONObject().put("shs", "00").put("serviceId", session.open["ric"]).put("digitalCertificateType", "1")
            .put("riyoshaDoiShokaiUketsukeDateTime", encode(date.toByteArray()))
            .put("saishuShinseiDateTime", encode(date.toByteArray()))
            .put("riyoshaDoiYukoKigen", encode((date.take(4).toInt() + 1).toString().plus(date.drop(4).take(4)).toByteArray()))
            .put("riyoshaDoiTorikeshiTypeCode", if (consent.isEmpty()) "" else "0").put("yukoKigenStatus", if (consent.isEmpty()) "" else "0")
            .put("shimeiJohoTeikyoDoiStatusCode", consent["smi"].orEmpty()).put("jushoJohoTeikyoDoiStatusCode", consent["jys"].orEmpty())
            .put("seinenYmdJohoTeikyoDoiStatusCode", consent["snn"].orEmpty()).put("seibetsuJohoTeikyoDoiStatusCode", consent["sbt"].orEmpty())
        json(exchange, session, answer)
    }

    /** 最新利用者情報: the basic 4 information of the consenting user's certificate, the items consented to. */
    private fun latestUserInfo(exchange: HttpExchange, session: Session) {
        val consent = consents.lastOrNull() ?: return json(exchange, session, JSONObject().put("shs", "99"))
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(decode(consent["jds"]))) as X509Certificate
        val basic = basicData(cert)
        fun given(code: String?, oid: String) = if (code == "1") basic[oid].orEmpty() else ""
        val answer = JSONObject().put("shs", "00")
            .put("smShimei", given(consent["smi"], "1")).put("smJusho", given(consent["jys"], "5"))
            .put("smSeinenYmd", given(consent["snn"], "4")).put("smSeibetsu", given(consent["sbt"], "3"))
            .put("smKwShimei", "").put("smKwJusho", "")
            .put("signCertificateType", "1").put("genkyoConfirmCode", "0").put("yukoKigenGireType", "0")
            .put("genkyoConfirmDateTime", consent["date"]).put("shoriKeizokuKigenDate", "")
            .put("kihonYonJohoUpdateType", "0").put("signCertificateSerialUpdateType", "0").put("userCertificateSerialUpdateType", "0")
        json(exchange, session, answer)
    }

    /** The certificate's basic 4 information: subjectAltName otherNames, by the last arc of their OID. */
    private fun basicData(cert: X509Certificate): Map<String, String> =
        cert.subjectAlternativeNames.orEmpty().filter { it[0] == 0 }.associate { entry ->
            val encoded = org.bouncycastle.asn1.ASN1Primitive.fromByteArray(entry[1] as ByteArray)
            val otherName = if (encoded is org.bouncycastle.asn1.ASN1TaggedObject) org.bouncycastle.asn1.ASN1Sequence.getInstance(encoded, false)
            else org.bouncycastle.asn1.ASN1Sequence.getInstance(encoded)
            var value = otherName.getObjectAt(1)
            while (value is org.bouncycastle.asn1.ASN1TaggedObject) value = value.explicitBaseObject
            org.bouncycastle.asn1.ASN1ObjectIdentifier.getInstance(otherName.getObjectAt(0)).id.substringAfterLast('.') to
                (value as org.bouncycastle.asn1.ASN1String).string
        }

    private fun signatureVerifies(certificate: String?, data: ByteArray, signature: String?): Boolean = try {
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(decode(certificate))) as X509Certificate
        cert.checkValidity()
        cert.verify(trustedAuthority.publicKey)
        Signature.getInstance("SHA256withRSA").apply { initVerify(cert.publicKey); update(data) }.verify(decode(signature))
    } catch (e: Exception) {
        false
    }

    private fun encode(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    /** 接続先データ: where the relying party is, with the values the session was opened with. */
    private fun connectionData(exchange: HttpExchange) {
        val session = synchronized(opened) { opened.lastOrNull() } ?: return text(exchange, "syserr555555555555")
        val answer = JSONObject().put("setuzokusakiurl", relyingPartyUrl)
        for (key in listOf("epr", "hav", "itv", "ked", "ric", "sfn", "spm")) answer.put(key, session.open[key].orEmpty())
        send(exchange, answer.toString())
    }

    private fun json(exchange: HttpExchange, session: Session, answer: JSONObject) {
        val next = token()
        sessions[next] = session
        send(exchange, answer.put("ctt", next).toString())
    }

    private fun send(exchange: HttpExchange, body: String) {
        exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun text(exchange: HttpExchange, body: String) {
        exchange.responseHeaders.add("Content-Type", "text/plain")
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The session cookie, AES-GCM encrypted as IV (12 bytes), additional data (20 bytes) and cipher text. */
    private fun cookie(): String {
        val key = cookieKey ?: return token()
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val aad = String.format("%020d", System.currentTimeMillis()).toByteArray()
        val id = ByteArray(20).also { random.nextBytes(it) }.joinToString("") { "%02X".format(it) }
        val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
            .apply { init(javax.crypto.Cipher.ENCRYPT_MODE, key, javax.crypto.spec.GCMParameterSpec(128, iv)); updateAAD(aad) }
        return encode(iv + aad + cipher.doFinal("JSESSIONID=$id".toByteArray()))
    }

    private fun token(): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also { random.nextBytes(it) })

    private fun decode(value: String?): ByteArray = Base64.getUrlDecoder().decode(value.orEmpty())

    private fun parse(body: String): Map<String, String> =
        body.split('&').filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            // Only names are URL-decoded here, so values keep '+' and %XX escapes, which
            // application/x-www-form-urlencoded decoding turns back into characters.
            URLDecoder.decode(k, "UTF-8") to v
        }

    override fun close() = server.stop(0)
}
