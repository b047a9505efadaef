/*
 * Reads a legacy login state from private shared preferences and, when it marks a logged-in user,
 * loads an id and password from an encrypted store. It returns them as a migrating credential only
 * if that id equals the preference's userId. All work runs on the default dispatcher inside a
 * tracing span that the finally block always ends. A GeneralSecurityException is recorded on the
 * span and turns into null, and reap simply delegates.
 */
package r10.one.auth.compatibility.rem

import android.content.Context
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import jp.co.valvilio.sdtd.user.internal.EncryptedDataStore
import r10.one.auth.LegacyCredential
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.traceException
import java.security.GeneralSecurityException
import io.opentelemetry.context.Context as TelemetryContext

suspend fun extractLegacyCredentials(context: Context): LegacyCredential? = withContext(Dispatchers.Default) {
    var legacyCredential: LegacyCredential? = null
    val span = TelemetryTracer.internalTracing.createSpan(
        SpanNames.REM_RETRIEVE_CREDENTIALS,
        SdkLevel.LOW_LEVEL,
    )
    try {
        // Makes the caller's current tracing context a coroutine element so it stays current if
        // the block resumes on another thread.
        withContext(TelemetryContext.current().asContextElement()) {
            span.makeCurrent().use {
                val sharedPreferences = run {
                    context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
                }

                val userId = sharedPreferences.getString(PROPERTY_USERID, null)
                val loggedIn = sharedPreferences.getBoolean(PROPERTY_LOGGED_IN, false)

                // Both checks must pass, so loggedIn true with a userId of "" or null takes the
                // else branch.
                if (loggedIn && userId.isNullOrEmpty().not()) {
                    val dataStore = EncryptedDataStore(
                        context,
                        "user",
                    )

                    val username = dataStore.get(USER_ID, null)
                    val password = dataStore.get(PASSWORD, null)

                    // A stored id that differs from the preference's userId leaves the result
                    // null, though the span still records retrieval.
                    if (username != null && password != null && username == userId) {
                        legacyCredential = LegacyCredential(
                            userId = username,
                            password = password,
                            isMigrating = true,
                        )
                    }
                    span.addEvent("legacyCredentialsRetrieved")
                    span.setStatus(StatusCode.OK)
                } else {
                    span.addEvent("legacyAlreadyMigrated")
                    span.setStatus(StatusCode.ERROR)
                }
                legacyCredential
            }
        }
    } catch (e: GeneralSecurityException) {
        // Other exception types are not caught here; they propagate after the finally block ends
        // the span.
        span.addEvent("legacyNoCredentialsInKeychain")
        e.traceException(span)
        null
    } finally {
        span.end()
    }
}

const val PREFS_FILE = "jp.co.valvilio.sdtd.user.login_state"
const val PROPERTY_USERID = "userId"
const val PROPERTY_LOGGED_IN = "loggedIn"

const val USER_ID = "u"
const val PASSWORD = "p"

suspend fun LegacyCredential.Companion.reap(context: Context): LegacyCredential? {
    return extractLegacyCredentials(context)
}
