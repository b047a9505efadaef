/*
 * Carries mediation settings across process boundaries as a Parcelable. writeToParcel emits the
 * fields in a fixed order, and createFromParcel reads them back in exactly that order. Each
 * nullable field is preceded by an int flag, where 0 means null and 1 means a value follows. Sets
 * are written as a count followed by their entries, and enums travel by their name. The failure
 * intent defaults to complete when not given.
 */
package r10.one.auth

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable

data class MediationOptions(
    val requestedAuthenticationMethod: String? = null,
    val forceAccount: ForceAccount? = null,
    val guestLogin: Boolean? = null,
    val requiredPrompts: Set<Prompt> = emptySet(),
    val locales: LinkedHashSet<String>? = null,
    val complete: PendingIntent,
    val failure: PendingIntent = complete
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MediationOptions> {
        override fun createFromParcel(parcel: Parcel): MediationOptions {
            // Arguments are read positionally, mirroring writeToParcel: method, forceAccount flag
            // and name, guestLogin flag and value, prompt count and names, locales flag, count and
            // tags, then both intents. Reordering any read shifts every later one.
            return MediationOptions(
                parcel.readString(),
                if (parcel.readInt() == 0) null else enumValueOf<ForceAccount>(parcel.readString()!!),
                when (parcel.readInt()) {
                    // A flag of 0 yields null. Otherwise a second int carries the boolean, and any
                    // nonzero value means true.
                    0 -> null
                    else -> parcel.readInt() != 0
                },
                List(parcel.readInt()) { enumValueOf<Prompt>(parcel.readString()!!) }.toSet(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val count = parcel.readInt()
                    // LinkedHashSet keeps the locale tags in the order they were written.
                    LinkedHashSet(List(count) { parcel.readString()!! })
                },
                parcel.readParcelable(MediationOptions::class.java.classLoader)!!,
                parcel.readParcelable(MediationOptions::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<MediationOptions?> {
            return Array(size) { null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, guestLogin = false writes 1 then 0, while null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestedAuthenticationMethod)
        if (forceAccount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(forceAccount!!.name)
        }
        if (guestLogin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            if (guestLogin!!) {
                parcel.writeInt(1)
            } else {
                parcel.writeInt(0)
            }
        }
        parcel.writeInt(requiredPrompts.size)
        requiredPrompts.forEach {
            parcel.writeString(it.name)
        }
        if (locales == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(locales!!.size)
            // Tags are written in the set's iteration order, so the preference order survives the
            // round trip.
            locales!!.forEach(parcel::writeString)
        }
        parcel.writeParcelable(complete, flags)
        // failure is always written, even when it is the same intent as complete, because the
        // reader unconditionally reads two intents.
        parcel.writeParcelable(failure, flags)
    }
}
