/*
 * Parcelable result of the KYC flow, holding a success flag written as an int and a nullable
 * status code, read back in the same order.
 */
package app.kyc

import android.os.Parcel
import android.os.Parcelable

data class ZalveVelKYCResultData(
    val isSuccess: Boolean,
    val statusCode: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isSuccess) 1 else 0)
        dest.writeString(statusCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZalveVelKYCResultData> = KycResultCreator()
    }

    class KycResultCreator : Parcelable.Creator<ZalveVelKYCResultData> {
        /**
         * Unlike the input creator, this reads statusCode without !!, so a null that writeToParcel
         * wrote comes back as null.
         */
        override fun createFromParcel(parcel: Parcel) = ZalveVelKYCResultData(
            parcel.readInt() != 0,
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<ZalveVelKYCResultData?> {
            return arrayOfNulls(size)
        }
    }
}
