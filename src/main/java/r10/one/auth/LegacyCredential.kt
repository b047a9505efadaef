/*
 * Holds a user ID and password, which can be serialized with kotlinx or passed through an Android
 * Parcel.
 */
package r10.one.auth

import android.os.Parcelable
import android.os.Parcel
import kotlinx.serialization.Serializable

@Serializable
data class LegacyCredential(
    val userId: String,
    val password: String,
    internal val isMigrating: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(password)
        // The Boolean is stored as 1 or 0, so the order here must match the reads in
        // createFromParcel.
        parcel.writeInt(if (isMigrating) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LegacyCredential> = object : Parcelable.Creator<LegacyCredential> {
            // Reads the fields in write order, and any value other than 1 gives false; a null
            // string throws.
            override fun createFromParcel(parcel: Parcel): LegacyCredential = LegacyCredential(parcel.readString()!!, parcel.readString()!!, parcel.readInt() == 1)

            override fun newArray(size: Int): Array<LegacyCredential?> = arrayOfNulls(size)
        }
    }
}
