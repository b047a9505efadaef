/*
 * A string key-value store for session data; the companion holds the preference name and the key
 * fragments that per-session keys are built from.
 */
package r10.one.auth

public interface Storage {

    public companion object {
        public const val KEY_PREFERENCE_NAME: String = "r10.one.auth.id_sdk"

        public const val KEY_TOKEN_REFRESH: String = "refresh_token"
        public const val KEY_TOKEN_ID: String = "id_token"
        public const val KEY_KID: String = "ephemeral_key_kid"
        public const val KEY_METADATA: String = "metadata"
    }

    public fun fetch(key: String): String?
    public fun save(key: String, value: String)
    public fun remove(key: String)
    public fun keys(): Set<String>
    public fun clear()
}
