package r10.one.auth

import android.content.Context
import androidx.fragment.app.FragmentActivity
import java.security.Key
import java.util.concurrent.TimeUnit
import r10.one.auth.annotations.InternalIdSdkApi
import r10.one.auth.idtoken.IDToken
import r10.one.auth.idtoken.StandardClaim
import r10.one.auth.internal.HmacSha512
import r10.one.auth.internal.base64.base64UrlSafe
import r10.one.auth.providers.DebugFeedbackMethod

fun defaultClient(context: Context, block: DefaultClientBuilder.() -> Unit): Client =
    DefaultClientBuilder().apply(block).build(context)

/**
 * Produces a keyed digest of the listed claims, e.g. "[sub:abc,email:null]", so the same claim
 * values and key always give the same URL-safe string. A missing or non-string claim becomes
 * "null", and set iteration order changes the result.
 */
fun IDToken.identifier(claims: Set<StandardClaim>, metadataKey: Key) =
    claims
        .joinToString(",") { "$it:${this.claims[it.toString()] as? String}" }
        .let { "[$it]" }
        .encodeToByteArray()
        .let(HmacSha512(metadataKey)::sign)
        .base64UrlSafe()


suspend inline fun Client.session(request: SessionRequest, activity: FragmentActivity, block: MediationOptionsBuilder.() -> Unit) =
    session(request, activity, MediationOptionsBuilder().apply(block).build())

/**
 * Ignores the activity and always returns one year in seconds, 31536000.
 */
@InternalIdSdkApi
fun getMaxAge(activity: FragmentActivity): Long = TimeUnit.DAYS.toSeconds(365)


/**
 * Global and mutable, so every client in the process shares one listener.
 */
var sessionListener: DebugFeedbackMethod? = null
