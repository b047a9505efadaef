package r10.one.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * Both Parcelable and Serializable, so it can travel by Intent or be stored as JSON.
 */
@Parcelize
@Serializable
data class LegacyCredential(
    val userId: String,
    val password: String,
    internal val isMigrating: Boolean = false,
) : Parcelable
