/*
 * Shortcuts that read a cookie or token from its provider, either the artifact it currently holds
 * or one fetched with the given mediation options, plus a single-attempt timeout constant.
 */
@file:JvmName("ArtifactProviderKt")

package r10.one.auth.providers

import r10.one.auth.Cookie
import r10.one.auth.Token
import r10.one.auth.session.SessionMediationOptions

const val SINGLE_RETRY_ATTEMPT_TIMEOUT_MS = 60_000L

suspend inline fun CookieProvider.cookie(mediation: SessionMediationOptions): Result<Cookie> = artifact(mediation)
inline val CookieProvider.cookie: Cookie? get() = artifact

suspend inline fun TokenProvider.token(mediation: SessionMediationOptions): Result<Token> = artifact(mediation)
inline val TokenProvider.token: Token? get() = artifact
