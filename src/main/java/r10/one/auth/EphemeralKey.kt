package r10.one.auth

import java.security.MessageDigest
import r10.one.auth.internal.ByteWriter
import r10.one.auth.internal.Ed25519KeyPair
import r10.one.auth.internal.base64.base64UrlSafe

/**
 * Signs token authority requests with the session's ephemeral key, proving possession of the key
 * whose public part was bound to the session at the token exchange.
 */
internal class EphemeralKey(private val keyPair: Ed25519KeyPair) {

    /**
     * The Authorization header value for a request to [url]: the key id, the time of signing and
     * the signature over the client id, content type, body digest, URL and that time.
     */
    fun getSignature(
        clientId: String,
        contentType: String,
        body: String,
        url: String,
        timestamp: Long = System.currentTimeMillis() / 1000,
    ): String {
        // The signature covers the same timestamp that goes out as ts, so the header and the
        // signed bytes have to agree on it.
        val message = signedBytes(clientId, contentType, body, url, timestamp)
        return "$SCHEME kid=${keyPair.kid},ts=$timestamp,sig=${keyPair.sign(message).base64UrlSafe()}"
    }

    companion object {
        const val SCHEME = "CEPK"

        /** The bytes that the signature covers. */
        fun signedBytes(clientId: String, contentType: String, body: String, url: String, timestamp: Long): ByteArray =
            ByteWriter.buildByteArray {
                writeAscii(clientId)
                // A zero byte ends each variable-length field, so moving characters between the
                // client id and the content type changes the signed bytes.
                writeZero()
                writeAscii(contentType)
                writeZero()
                // The body goes in as the 32-byte SHA-256 digest of its UTF-8 bytes, and that
                // fixed length needs no terminator.
                writeBytes(MessageDigest.getInstance("SHA-256").digest(body.toByteArray()))
                writeAscii(url)
                writeZero()
                writeLong(timestamp)
            }
    }
}
