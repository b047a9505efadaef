package r10.one.auth.ekyc.models.requests

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import r10.one.auth.Token
import kotlinx.serialization.Serializable

/**
 * Decoded from JSON with snake_case keys, and Parcelable so it can be passed in an Intent or
 * Bundle.
 */
@Serializable
data class NriRecordResponse(
    @SerialName("ekyc_access_key")
    val ekycAccesskey: String,
    @SerialName("expire_at")
    val expireAt: Long
) : Parcelable {
    // expireAt is scaled from seconds to milliseconds for the token
    fun toToken(): Token =
        Token(ekycAccesskey, expireAt * 1000)

    // written out in place of the Parcelize plugin, which is not on this build
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ekycAccesskey)
        parcel.writeLong(expireAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NriRecordResponse> = object : Parcelable.Creator<NriRecordResponse> {
            override fun createFromParcel(parcel: Parcel) = NriRecordResponse(parcel.readString()!!, parcel.readLong())
            override fun newArray(size: Int) = arrayOfNulls<NriRecordResponse>(size)
        }
    }
}
