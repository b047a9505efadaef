/*
 * Persists string values in a private SharedPreferences file. Save encrypts each value's UTF-8
 * bytes with the key provider's public key and stores URL-safe Base64 text. Fetch reverses this
 * with the private key. Keys are stored unencrypted, and apply commits writes asynchronously.
 */
package r10.one.auth

import android.content.Context
import android.content.SharedPreferences

import kotlin.text.Charsets

import r10.one.auth.internal.base64.base64UrlSafe
import r10.one.auth.internal.base64.decodeBase64UrlSafe

internal class SecureSession(
  context: Context,
  private val keyProvider: KeyProvider
) : Storage {

  private val preference: SharedPreferences = context.getSharedPreferences(
    "r10.one.auth.id_sdk",
    Context.MODE_PRIVATE
  )

  override fun clear() {
    preference.edit().clear().apply()
  }

  override fun fetch(key: String): String? {
    val value = preference.getString(key, null)
    // Returns null when the key is absent or decryption yields null.
    return if (value != null) keyProvider.privateKey().decrypt(decodeBase64UrlSafe(value))
      ?.let { data -> data.toString(Charsets.UTF_8) }
    else null
  }

  /**
   * Returns a copy of the stored key names.
   */
  override fun keys(): Set<String> = preference.all.keys.toSet()

  override fun remove(key: String) {
    preference.edit().remove(key).apply()
  }

  override fun save(key: String, value: String) {
    preference.edit().putString(
      key,
      keyProvider.publicKey().encrypt(value.toByteArray(Charsets.UTF_8)).base64UrlSafe()
    ).apply()
  }
}
