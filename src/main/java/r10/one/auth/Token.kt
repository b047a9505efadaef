package r10.one.auth

import android.os.Parcelable
import java.util.Date
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * issuedAt defaults to the current time in epoch milliseconds when the token object is created.
 */
@Parcelize
@Serializable
public data class Token internal constructor(
    val value: String,
    override val validUntil: Long,
    override val issuedAt: Long = Date().time,
) : Parcelable, ExpiringArtifact
