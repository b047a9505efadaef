/*
 * Holds a cookie value with its expiry and issue time, and can be stored through
 * kotlinx.serialization or an Android Parcel.
 */
package r10.one.auth

import android.os.Parcelable
import java.util.Date
import android.os.Parcel
import kotlinx.serialization.Serializable

@Serializable
data class Cookie(
    val value: String,
    val fullValue: String,
    /**
     * Unix timestamp representing the cookie's expiration date
     */
    override val validUntil: Long,
    override val issuedAt: Long = Date().time
) : ExpiringArtifact, Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Field order must match the reads in createFromParcel: the two strings, then validUntil, then
     * issuedAt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(fullValue)
        parcel.writeLong(validUntil)
        parcel.writeLong(issuedAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Cookie> = object : Parcelable.Creator<Cookie> {
            // The non-null assertions throw if a string field was read as null; issuedAt is
            // restored from the parcel instead of taking the current time.
            override fun createFromParcel(parcel: Parcel): Cookie = Cookie(parcel.readString()!!, parcel.readString()!!, parcel.readLong(), parcel.readLong())

            override fun newArray(size: Int): Array<Cookie?> = arrayOfNulls(size)
        }
    }
}
