package status

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Sends the result back to the caller by opening its redirect URI with the outcome as query parameters. */
object RedirectHandler {
    fun send(context: Context, redirectUri: String, verified: Boolean, statusCode: StatusCode?) {
        // The verified parameter is always sent. A status parameter is added only when a code is
        // given, so a success carries none.
        val uri = Uri.parse(redirectUri).buildUpon()
            .appendQueryParameter("verified", verified.toString())
            .apply { if (statusCode != null) appendQueryParameter("status", statusCode.code) }
            .build()
        // FLAG_ACTIVITY_NEW_TASK lets this start the activity from a context that is not an
        // activity, such as the application context.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
