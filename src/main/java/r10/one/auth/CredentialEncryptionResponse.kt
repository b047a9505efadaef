/*
 * Carries one credential string that can be serialized with kotlinx.serialization or passed
 * through an Android Parcel, where the single string is written and read back in the same order.
 */
package r10.one.auth

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class CredentialEncryptionResponse(
    val credential: String
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(credential)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CredentialEncryptionResponse> {
            override fun createFromParcel(parcel: Parcel): CredentialEncryptionResponse {
                // A null string in the parcel makes the !! throw, because credential cannot be
                // null.
                return CredentialEncryptionResponse(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<CredentialEncryptionResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
