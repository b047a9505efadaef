package r10.one.auth.ekyc.models.requests

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import r10.one.auth.Token
import kotlinx.serialization.Serializable

/**
 * Decoded from JSON with snake_case keys, and Parcelable so it can be passed in an Intent or
 * Bundle.
 */
@Serializable
@Parcelize
data class NriRecordResponse(
    @SerialName("ekyc_access_key")
    val ekycAccesskey: String,
    @SerialName("expire_at")
    val expireAt: Long
) : Parcelable {
    // expireAt is scaled from seconds to milliseconds for the token
    fun toToken(): Token =
        Token(ekycAccesskey, expireAt * 1000)
}
