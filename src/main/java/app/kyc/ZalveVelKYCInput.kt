/*
 * Carries the KYC request parameters as a Parcelable, so writeToParcel and KycInputCreator must
 * handle the five fields in the same order and encode both booleans as ints.
 */
package app.kyc

import android.os.Parcel
import android.os.Parcelable

data class ZalveVelKYCInput(
    val idid: String,
    val minor: Boolean,
    val redirectUri: String,
    val supportedKycTypes: String,
    val enableSecurityCheck: Boolean
) : Parcelable {
    /**
     * Writes the fields in constructor order, with each boolean as 1 or 0 so that the reader's
     * nonzero check restores it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idid)
        dest.writeInt(if (minor) 1 else 0)
        dest.writeString(redirectUri)
        dest.writeString(supportedKycTypes)
        dest.writeInt(if (enableSecurityCheck) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZalveVelKYCInput> = KycInputCreator()
    }

    class KycInputCreator : Parcelable.Creator<ZalveVelKYCInput> {
        /**
         * Reads the fields back in write order, and any string that comes back null throws
         * NullPointerException because of !!.
         */
        override fun createFromParcel(parcel: Parcel) = ZalveVelKYCInput(
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<ZalveVelKYCInput?> {
            return arrayOfNulls(size)
        }
    }
}
