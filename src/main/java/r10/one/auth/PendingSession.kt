/*
 * Packs a session request, refresh token, ID token and kid into one Parcelable. SessionRequest and
 * Token write themselves inline into the same parcel, with no presence flags. Their creators are
 * read back in the same order, so each nested reader must consume exactly what its writer
 * produced.
 */
package r10.one.auth

import android.os.Parcel
import android.os.Parcelable

data class PendingSession internal constructor(
    internal val request: SessionRequest,
    internal val refreshToken: Token,
    internal val idToken: String,
    internal val kid: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PendingSession> {
        override fun createFromParcel(parcel: Parcel): PendingSession {
            // idToken and kid are asserted non-null, so a parcel holding null strings throws here.
            return PendingSession(
                SessionRequest.CREATOR.createFromParcel(parcel),
                Token.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PendingSession?> {
            return Array(size) { null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No null flag precedes either nested object, so both must be present when written.
        request.writeToParcel(parcel, flags)
        refreshToken.writeToParcel(parcel, flags)
        parcel.writeString(idToken)
        parcel.writeString(kid)
    }
}
