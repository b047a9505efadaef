/*
 * Computes HMAC-SHA512 tags with one fixed key, creating a new Mac on each call.
 */
package r10.one.auth.internal

import java.security.Key
import javax.crypto.Mac

internal data class HmacSha512(val key: Key) {
  fun sign(message: ByteArray): ByteArray {
    val mac = Mac.getInstance("HmacSHA512")
    mac.init(key)
    return mac.doFinal(message)
  }
}
