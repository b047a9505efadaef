/*
 * Gives shared JSON helpers: decoding through the lenient JsonKeys decoder that ignores unknown
 * keys, a per-thread UTC date format, and a wrapper that turns failed field lookups into null.
 */
package r10.one.auth.internal

import kotlinx.serialization.DeserializationStrategy
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.NoSuchElementException
import java.util.TimeZone
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

inline fun <T> JsonObject.catchingNotFound(block: (JsonObject) -> T): T? = try {
  block(this)
} catch (e: Exception) {
  // Only these two exceptions become null, such as getValue failing on an absent key. Any other
  // exception is rethrown.
  when (e) {
    is NoSuchElementException, is NullPointerException -> null
    else -> throw e
  }
}

/**
 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
 */
internal val threadLocalDateFormat = object : ThreadLocal<DateFormat>() {
  override fun initialValue() = SimpleDateFormat(
    "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.forLanguageTag("en-US-x-lvariant-POSIX")
  ).apply { timeZone = TimeZone.getTimeZone("UTC") }
}

inline fun <reified T> DeserializationStrategy<T>.fromJson(e: JsonElement): T{
  return JsonKeys.ignoreUnknownKeys.decodeFromJsonElement(this, e)
}

inline fun <reified T> DeserializationStrategy<T>.parse(s: String): T {
  return JsonKeys.ignoreUnknownKeys.decodeFromString(this, s)
}
