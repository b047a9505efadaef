package r10.one.auth.internal.openid.authorization

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean
import r10.one.auth.AuthorizationError
import r10.one.auth.AuthorizationRequestError
import r10.one.auth.ErrorCode
import r10.one.auth.GeneralAuthError
import r10.one.auth.internal.JsonKeys

/**
 * Opens the authorization page in the browser and catches its redirect: the redirect (or the
 * user coming back without one) is sent to the completion (or cancel) PendingIntent.
 */
class AuthorizationManagementActivity : Activity() {
    private var request: AuthorizationRequest? = null
    private var browserIntent: Intent? = null
    private var completedIntent: PendingIntent? = null
    private var canceledIntent: PendingIntent? = null
    private var browserStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readState(savedInstanceState ?: intent.extras ?: Bundle())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        val redirect = intent.data
        when {
            // Started again by the redirect: hand the response on
            redirect != null -> {
                val request = request ?: pending
                if (request == null) {
                    finish()
                    return
                }
                completedIntent?.send(this, 0, callbackIntent(redirect, request))
                done()
            }
            !browserStarted -> {
                browserStarted = true
                running.set(true)
                pending = request
                startActivity(browserIntent)
            }
            // Back from the browser without a redirect: the user cancelled
            else -> {
                canceledIntent?.send(
                    this, 0,
                    GeneralAuthError(ErrorCode.IDGA0002, "User cancelled flow").toIntent()
                )
                done()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_REQUEST, request?.let { JsonKeys.ignoreUnknownKeys.encodeToString(AuthorizationRequest.serializer(), it) })
        outState.putParcelable(KEY_BROWSER_INTENT, browserIntent)
        outState.putParcelable(KEY_COMPLETED, completedIntent)
        outState.putParcelable(KEY_CANCELED, canceledIntent)
        outState.putBoolean(KEY_BROWSER_STARTED, browserStarted)
    }

    private fun readState(state: Bundle) {
        request = state.getString(KEY_REQUEST)?.let { JsonKeys.ignoreUnknownKeys.decodeFromString(AuthorizationRequest.serializer(), it) }
        browserIntent = state.parcelable(KEY_BROWSER_INTENT)
        completedIntent = state.parcelable(KEY_COMPLETED) ?: completedIntent
        canceledIntent = state.parcelable(KEY_CANCELED) ?: canceledIntent
        browserStarted = state.getBoolean(KEY_BROWSER_STARTED, false)
        if (completedIntent != null) {
            pendingCompleted = completedIntent
            pendingCanceled = canceledIntent
        } else {
            completedIntent = pendingCompleted
            canceledIntent = pendingCanceled
        }
    }

    private fun done() {
        running.set(false)
        pending = null
        pendingCompleted = null
        pendingCanceled = null
        finish()
    }

    @Suppress("DEPRECATION")
    private inline fun <reified T : android.os.Parcelable> Bundle.parcelable(key: String): T? =
        if (Build.VERSION.SDK_INT >= 33) getParcelable(key, T::class.java) else getParcelable(key) as? T

    companion object {
        private const val KEY_REQUEST = "r10.authRequest"
        private const val KEY_BROWSER_INTENT = "r10.browserIntent"
        private const val KEY_COMPLETED = "r10.completeIntent"
        private const val KEY_CANCELED = "r10.cancelIntent"
        private const val KEY_BROWSER_STARTED = "r10.browserStarted"

        private val running = AtomicBoolean(false)

        /** The flow in progress, for the redirect that arrives in a new instance. */
        @Volatile private var pending: AuthorizationRequest? = null
        @Volatile private var pendingCompleted: PendingIntent? = null
        @Volatile private var pendingCanceled: PendingIntent? = null

        /** Whether an authorization page is open in the browser. */
        fun isOMNIAuthRunning(): Boolean = running.get()

        internal fun createStartIntent(
            context: Context,
            request: AuthorizationRequest,
            browserIntent: Intent,
            completedIntent: PendingIntent,
            canceledIntent: PendingIntent,
        ): Intent = Intent(context, AuthorizationManagementActivity::class.java)
            .putExtra(KEY_REQUEST, JsonKeys.ignoreUnknownKeys.encodeToString(AuthorizationRequest.serializer(), request))
            .putExtra(KEY_BROWSER_INTENT, browserIntent)
            .putExtra(KEY_COMPLETED, completedIntent)
            .putExtra(KEY_CANCELED, canceledIntent)

        /**
         * The intent for the redirect [responseUri]: the OAuth error it carries, a state
         * mismatch, or the response with the code.
         */
        internal fun callbackIntent(responseUri: android.net.Uri, authRequest: AuthorizationRequest): Intent {
            if (responseUri.queryParameterNames.contains("error")) {
                return AuthorizationError.fromOAuthRedirect(responseUri).toIntent()
            }
            val response = AuthorizationResponse.Builder(authRequest).fromUri(responseUri).build()
            if (authRequest.state != response.state) {
                return AuthorizationRequestError(
                    ErrorCode.IDGA0012,
                    "Response state param did not match request state"
                ).toIntent()
            }
            return response.toIntent().also { it.data = responseUri }
        }
    }
}
