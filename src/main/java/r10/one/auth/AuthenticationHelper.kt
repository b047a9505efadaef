package r10.one.auth

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import r10.one.auth.internal.Ed25519KeyPair
import r10.one.auth.internal.openid.authorization.AuthorizationRequest

/**
 * Builds the authorization request of a session request and hands the authorization result to
 * the token request service.
 */
internal class AuthenticationHelper {

    /**
     * The authorization request for [request]: its scopes, the hints it carries and the
     * mediation [options]; a legacy credential goes along encrypted by the token authority.
     */
    suspend fun buildAuthorizationRequest(
        clientId: String,
        serviceConfiguration: ServiceConfiguration,
        request: SessionRequest,
        context: Context,
        options: MediationOptions,
        encryptionService: LegacyCredentialEncryptionService,
        ephemeralKeyPair: Ed25519KeyPair,
    ): AuthorizationRequest {
        // A linked map keeps insertion order, so the parameters go out in the order they are added
        // here.
        val parameters = linkedMapOf<String, String>()
        // An empty prompt list sends no prompt parameter at all, rather than an empty one.
        if (options.requiredPrompts.isNotEmpty()) parameters["prompt"] = options.requiredPrompts.joinToString(" ")
        // Options and hints that are null are left out; lists are joined with spaces, as OpenID
        // Connect expects.
        options.locales?.let { parameters["ui_locales"] = it.joinToString(" ") }
        options.requestedAuthenticationMethod?.let { parameters["acr_values"] = it }
        options.forceAccount?.let { parameters["force_account"] = it.toString() }
        options.guestLogin?.let { parameters["guest_login"] = it.toString() }
        request.preferredAccount?.let { parameters["login_hint"] = it }
        request.idToken?.let { parameters["id_token_hint"] = it.raw }
        request.federatedToken?.let { parameters["federated_token"] = it.raw }
        request.requiredUserInfo?.let { parameters["required_user_info"] = it.joinToString(" ") }
        // When encryption yields null, the credential is dropped and the request goes out without
        // it.
        request.legacyCredential?.let { credential ->
            encryptionService.encryptCredentials(credential, ephemeralKeyPair)?.let {
                parameters["legacy_credential"] = it.credential
            }
        }
        // The scope list is also space-separated.
        return AuthorizationRequest(
            clientId = clientId,
            authorizationEndpoint = serviceConfiguration.authorizationEndpoint,
            tokenEndpoint = serviceConfiguration.tokenEndpoint,
            redirectUri = redirectUri(context),
            scope = request.scopeWithOpenId().joinToString(" "),
            additionalParameters = parameters,
        )
    }

    /** Sends the authorization result to the token request service. */
    fun postAuthorizationCallbackIntent(
        sdkCompletionPendingIntent: PendingIntent,
        activity: FragmentActivity,
        authorizationCallbackIntent: Intent,
    ) {
        // Request code 0; the callback intent is filled into the pending intent when it is sent.
        sdkCompletionPendingIntent.send(activity, 0, authorizationCallbackIntent)
    }

    companion object {
        /** The app's redirect URI, caught by the authorization management activity. */
        fun redirectUri(context: Context): String = "${context.packageName}://r10.one.auth/callback"
    }
}
