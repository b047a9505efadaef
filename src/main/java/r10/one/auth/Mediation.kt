package r10.one.auth

import android.content.Intent
import android.os.Build
import android.os.Parcelable

internal const val PENDING_SESSION_KEY = "r10.pendingSession"

/**
 * Extracts the [PendingSession] from this [Intent], or null if the session is not present.
 */
public val Intent.pendingSession: PendingSession?
    get() = extras?.let {
        // The typed getParcelable overload exists only from Android 13; older versions use the
        // deprecated untyped call and a safe cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.getParcelable(PENDING_SESSION_KEY, PendingSession::class.java)
        } else {
            // A parcelable of another type under this key yields null rather than an exception.
            @Suppress("DEPRECATION")
            it.getParcelable<Parcelable>(PENDING_SESSION_KEY) as? PendingSession
        }
    }

internal const val ERROR_KEY = "r10.error"

/**
 * Extracts the [Error] from this [Intent], or null if there is no error present.
 */
public val Intent.error: Error?
    get() = extras?.getSerializable(ERROR_KEY) as? Error
