/*
 * A token string with its expiry and issue time that can be sent as a Parcel, with CREATOR
 * rebuilding it from the three written fields.
 */
package r10.one.auth

import android.os.Parcelable
import java.util.Date
import android.os.Parcel
import kotlinx.serialization.Serializable

@Serializable
public data class Token internal constructor(
    val value: String,
    override val validUntil: Long,
    override val issuedAt: Long = Date().time,
) : Parcelable, ExpiringArtifact {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeLong(validUntil)
        parcel.writeLong(issuedAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Token> = object : Parcelable.Creator<Token> {
            // The reads must match the order in writeToParcel: value, then validUntil, then
            // issuedAt. The non-null assertion relies on value always being written as a non-null
            // string.
            override fun createFromParcel(parcel: Parcel): Token = Token(parcel.readString()!!, parcel.readLong(), parcel.readLong())

            override fun newArray(size: Int): Array<Token?> = arrayOfNulls(size)
        }
    }
}
