package r10.one.auth

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * issuedAt defaults to the current time in milliseconds, while validUntil is documented as a Unix
 * timestamp.
 */
@Serializable
@Parcelize
data class Cookie(
    val value: String,
    val fullValue: String,
    /**
     * Unix timestamp representing the cookie's expiration date
     */
    override val validUntil: Long,
    override val issuedAt: Long = Date().time
) : ExpiringArtifact, Parcelable
