/*
 * Wraps android.util.Base64 for URL-safe encoding without padding or line wrapping, both as
 * top-level functions and as extensions.
 */
package r10.one.auth.internal.base64

import android.util.Base64

private const val FLAGS_WITHOUT_PADDING = Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE

internal fun base64UrlSafe(bytes: ByteArray): String =
    Base64.encodeToString(bytes, FLAGS_WITHOUT_PADDING)

internal fun decodeBase64UrlSafe(string: String): ByteArray =
    Base64.decode(string, FLAGS_WITHOUT_PADDING)

/**
 * Both forms compile to a static method taking a byte array, so JvmName keeps their JVM signatures
 * apart.
 */
@JvmName("encodeBase64UrlSafe")
internal fun ByteArray.base64UrlSafe(): String = base64UrlSafe(this)

@JvmName("decodeBase64UrlSafeString")
internal fun String.decodeBase64UrlSafe(): ByteArray = decodeBase64UrlSafe(this)
