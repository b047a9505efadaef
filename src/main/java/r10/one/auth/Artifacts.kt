/*
 * Builds artifact requests and reads artifacts back out of responses. The builder functions
 * produce ArtifactSpecification values keyed by "cookie::ra", "cookie::rz" and "tokens::exchange".
 * The response extensions look up the same keys in the response's artifacts map and decode the
 * JSON into cookie or token models. Exchange tokens are matched to audiences by position: the
 * audience list from the request's "tokens::exchange" collection gives the index into the
 * response's JSON array.
 */
package r10.one.auth

import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Date
import java.util.NoSuchElementException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import r10.one.auth.internal.CookieResponseModel
import r10.one.auth.internal.TokenResponseModel
import r10.one.auth.internal.catchingNotFound
import r10.one.auth.internal.fromJson

/**
 * Creates an empty request and applies the caller's block to it, so all configuration happens
 * inside the block.
 */
fun artifacts(block: ArtifactRequest.() -> Unit): ArtifactRequest {
    val request = ArtifactRequest()
    block(request)
    return request
}

/**
 * Runs the builder block, then delegates to the overload that takes a finished configuration.
 */
fun exchangeToken(configuration: ExchangeTokenConfigurationBuilder.() -> Unit): ArtifactSpecification<ExchangeTokenConfiguration> {
    val builder = ExchangeTokenConfigurationBuilder()
    configuration(builder)
    return exchangeToken(builder.build())
}

/**
 * Entries without an audience yield null, which keeps list positions aligned with the request's
 * exchange entries; a missing collection gives an empty list.
 */
fun ArtifactRequest.exchangeTokenAudiences(): List<String?> =
    collections["tokens::exchange"]?.map { json ->
        json.jsonObject["audience"]?.let { it.jsonPrimitive }?.content
    } ?: emptyList()

fun ArtifactResponse.extract(identifier: String): JsonElement? {
    return artifacts.catchingNotFound {
        artifacts[identifier]
    }
}

val ArtifactResponse.rzCookieModel: CookieResponseModel?
    get() {
        return artifacts.catchingNotFound {
            CookieResponseModel.serializer().fromJson(artifacts["cookie::rz"] as JsonElement)
        }
    }

val ArtifactResponse.rzCookie: String?
    get() {
        return rzCookieModel?.value
    }

val ArtifactResponse.rzFullCookie: String?
    get() {
        return rzCookieModel?.fullValue
    }

val ArtifactResponse.raCookieModel: CookieResponseModel?
    get() {
        return artifacts.catchingNotFound {
            CookieResponseModel.serializer().fromJson(artifacts["cookie::ra"] as JsonElement)
        }
    }

val ArtifactResponse.raCookie: String?
    get() {
        return raCookieModel?.value
    }

val ArtifactResponse.raFullCookie: String?
    get() {
        return raCookieModel?.fullValue
    }

/**
 * Date.time converts validUntil to epoch milliseconds.
 */
val TokenResponseModel.token get() = Token(value = value, validUntil = validUntil.time)


/**
 * The audience's position in the request picks the array element: requesting audiences [a, b]
 * makes b's token arr[1]. An audience that was not requested, or an array too short for its index,
 * throws NoSuchElementException inside catchingNotFound.
 */
fun ArtifactResponse.exchangeToken(audience: String): Token? {
    return artifacts.catchingNotFound {
        val arr = artifacts["tokens::exchange"] as JsonArray
        val index = artifactRequest.exchangeTokenAudiences().indexOf(audience)
        if (index < 0) throw NoSuchElementException("Invalid Audience")
        val json = arr.getOrNull(index)?.let {
            it.jsonObject.let { obj -> TokenResponseModel.serializer().fromJson(obj) }.token
        }
        json ?: throw NoSuchElementException("Exchange token is missing")
    }
}


fun raCookie(configuration: RaCookieConfigurationBuilder.() -> Unit): ArtifactSpecification<RaCookieConfiguration> {
    val builder = RaCookieConfigurationBuilder()
    configuration(builder)
    return ArtifactSpecification(
        identifier = "cookie::ra",
        configuration = builder.build(),
        serializer = RaCookieConfiguration.serializer()
    )
}

/**
 * The configuration is simply true, and no serializer is given.
 */
fun rzCookie(): ArtifactSpecification<Boolean> {
    return ArtifactSpecification(
        identifier = "cookie::rz",
        configuration = true,
    )
}

fun exchangeToken(configuration: ExchangeTokenConfiguration): ArtifactSpecification<ExchangeTokenConfiguration> {

    // Unlike the cookie specifications, this one sets allowSiblings to true.
    return ArtifactSpecification(
        identifier = "tokens::exchange",
        configuration = configuration,
        serializer = ExchangeTokenConfiguration.serializer(),
        allowSiblings = true
    )
}

fun CookieResponseModel.toCookieWithTtl(ttlSeconds: Long): Cookie {
    val now = Date().time
    // Seconds become milliseconds: with a TTL of 3600 and now=1_000, validUntil is 3_601_000.
    val calculatedExpiration = (now + ttlSeconds * 1000)

    return Cookie(
        value = this.value,
        fullValue = this.fullValue,
        validUntil = calculatedExpiration,
        issuedAt = now
    )
}
