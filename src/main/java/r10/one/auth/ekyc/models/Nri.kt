/*
 * Holds nine string fields that kotlinx.serialization reads and writes under short JSON keys, and
 * that can also be passed in an Android Parcel. The last two fields are optional and default to
 * null.
 */
package r10.one.auth.ekyc.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Nri(
    @SerialName("url") val destinationUrl: String,
    @SerialName("sfn") val sourceFqdn: String,
    @SerialName("ric") val usageCode: String,
    @SerialName("ked") val keyId: String,
    @SerialName("epr") val encryptionParameters: String,
    @SerialName("itv") val initialVector: String,
    @SerialName("hav") val hash: String,
    @SerialName("spm") val stateParam: String? = null,
    @SerialName("shs") val shs: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the read order in createFromParcel, because a Parcel stores
        // the strings without field names. writeString also accepts the two nullable fields when
        // they are null.
        for (value in listOf(destinationUrl, sourceFqdn, usageCode, keyId, encryptionParameters, initialVector, hash, stateParam, shs)) {
            parcel.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Nri> = object : Parcelable.Creator<Nri> {
            // The first seven reads are asserted non-null to fit the non-null constructor
            // parameters, so a parcel holding null in any of those positions throws here.
            override fun createFromParcel(parcel: Parcel): Nri = Nri(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString(),
            )

            override fun newArray(size: Int): Array<Nri?> = arrayOfNulls(size)
        }
    }
}
