package r10.one.auth.idtoken

import android.os.Parcel
import android.os.Parcelable

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import kotlin.text.Charsets

import r10.one.auth.internal.JsonKeys
import r10.one.auth.internal.base64.decodeBase64UrlSafe

/**
 * An ID token, in short, is a JSON Web Token (JWT) that contains information about the user
 *
 * @param raw the [token][raw] as dot-separated base64 url-safe parts
 */
@Serializable
data class IDToken(
    val raw: String
) : Parcelable {
    /**
     * Every part, signature included, is base64 decoded before the count is checked, so a
     * malformed part fails decoding first.
     */
    private val rawParts: List<ByteArray> by lazy {
        raw.split(".")
            .map { it.decodeBase64UrlSafe() }
            .also {
                // Three parts means header, claims and signature; a nested or encrypted token has
                // a different count and is rejected here, before any part is parsed as JSON.
                require(it.size == 3) { "Token is either nested, encrypted or both" }
            }
    }
    private val payload: List<Map<String, *>> by lazy {
        // Only header and claims are JSON; the signature part is raw bytes and is never parsed.
        rawParts.take(2)
            .map { part ->
                val element = JsonKeys.ignoreUnknownKeys.parseToJsonElement(part.toString(Charsets.UTF_8))
                require(element is JsonObject) { "Not a JSON object" }
                // A JsonObject unboxes to a Map, so this cast holds once the check above passes.
                element.unbox() as Map<String, *>
            }
    }

    /**
     * converts a JSON element to plain values, dropping null array items and null object values
     */
    private fun JsonElement.unbox(): Any? = when (this) {
        is JsonNull -> throw IllegalArgumentException("The token contains null values")
        is JsonPrimitive -> content
        is JsonArray -> filter { jsonElement -> jsonElement != JsonNull }
            .map { jsonElement -> jsonElement.unbox() }
        is JsonObject -> filterValues { jsonElement -> jsonElement != JsonNull }
            .mapValues { (_, v) -> v.unbox() }
    }

    /**
     * returns JWT header of the [token][raw]
     */
    val headers: Map<String, *> get() = payload[0]

    /**
     * returns JWT claims of the [token][raw]
     */
    val claims: Map<String, *> get() = payload[1]

    /**
     * parses the [raw] token if not already done
     *
     * @return `this` if headers, claims and signature are present and not empty, null otherwise
     */
    val parsable: IDToken?
        get() = runCatching {
            // Reading these forces both lazy parses, so a bad part count, bad base64 or non-object
            // JSON throws here and becomes null instead of reaching the caller.
            if (headers.isNotEmpty() && claims.isNotEmpty() && signature.isNotEmpty()) this
            else null
        }.getOrNull()

    /**
     * returns the JWS signature of the [token][raw]
     */
    val signature: ByteArray get() = rawParts.last()

    /**
     * returns the subject of the [token][raw]
     */
    val subject: String?
        get() = claims.entries
            .firstOrNull { (key) -> StandardClaim.SUBJECT.toString().contentEquals(key) }
            ?.value as? String

    /**
     * retrieves an arbitrary claim from the [token][claims]
     */
    inline operator fun <reified T> get(name: String): T? = claims[name] as? T

    /**
     * retrieves a standard claim from the [token][claims]
     */
    inline fun <reified T> get(standardClaim: StandardClaim): T? = claims[standardClaim.toString()] as? T

    /**
     * retrieves an arbitrary header from the [token][headers]
     */
    inline fun <reified T> header(name: String): T? = headers[name] as? T

    /**
     * returns [token][raw]
     */
    override fun toString(): String = raw

    /**
     * @return 0
     */
    override fun describeContents(): Int = 0

    /**
     * writes [token][raw] to [parcel]
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the raw string is written; parsed parts are lazy and rebuilt after reading.
        parcel.writeString(raw)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IDToken> {
            /**
             * creates [IDToken] from [parcel]
             */
            override fun createFromParcel(parcel: Parcel): IDToken {
                // Relies on writeToParcel never writing null, as raw is non-null.
                return IDToken(parcel.readString()!!)
            }

            /**
             * @return array of [size] [IDToken] slots
             */
            override fun newArray(size: Int): Array<IDToken?> {
                return arrayOfNulls(size)
            }
        }
    }
}
