/*
 * Holds the inputs for a session request as an immutable value that can be serialized with
 * kotlinx.serialization or passed through an Android Parcel, with every field optional.
 * writeToParcel and Creator.createFromParcel must handle the fields in the same order, and the
 * private Parcel helpers below define how nullable values and string sets are laid out. The
 * trailing functions build or adjust requests through SessionRequestBuilder.
 */
package r10.one.auth

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import r10.one.auth.idtoken.IDToken

@Serializable
data class SessionRequest(
    val clientAssertion: ClientAssertion? = null,
    val clientAssertionProvider: ClientAssertionProvider? = null,
    val scope: Set<String>? = null,
    val preferredAccount: String? = null,
    val legacyCredential: LegacyCredential? = null,
    val idToken: IDToken? = null,
    val federatedToken: IDToken? = null,
    val requiredUserInfo: Set<String>? = null,
) : Parcelable {
    /**
     * Adds "openid" to any given scope, e.g. {"profile"} becomes {"profile", "openid"}, and an
     * empty set becomes {"openid"}; only a null scope falls back to DEFAULT_SCOPE.
     */
    fun scopeWithOpenId(): Set<String> = scope?.let { it + "openid" } ?: DEFAULT_SCOPE

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // The write order here must match the read order in createFromParcel, since a Parcel has
        // no field names and any mismatch shifts every later value.
        dest.writeNullable(clientAssertion, flags)
        dest.writeNullable(clientAssertionProvider, flags)
        dest.writeNullableStringSet(scope)
        // writeString accepts null directly, so this field gets no presence flag, unlike the
        // others.
        dest.writeString(preferredAccount)
        dest.writeNullable(legacyCredential, flags)
        dest.writeNullable(idToken, flags)
        dest.writeNullable(federatedToken, flags)
        dest.writeNullableStringSet(requiredUserInfo)
    }

    class Creator : Parcelable.Creator<SessionRequest> {
        override fun createFromParcel(parcel: Parcel): SessionRequest =
            SessionRequest(
                clientAssertion = parcel.readNullable { ClientAssertion.CREATOR.createFromParcel(it) },
                clientAssertionProvider = parcel.readNullable { ClientAssertionProvider.CREATOR.createFromParcel(it) },
                scope = parcel.readNullableStringSet(),
                preferredAccount = parcel.readString(),
                legacyCredential = parcel.readNullable { LegacyCredential.CREATOR.createFromParcel(it) },
                idToken = parcel.readNullable { IDToken.CREATOR.createFromParcel(it) },
                federatedToken = parcel.readNullable { IDToken.CREATOR.createFromParcel(it) },
                requiredUserInfo = parcel.readNullableStringSet(),
            )

        override fun newArray(size: Int): Array<SessionRequest?> = arrayOfNulls(size)
    }

    companion object {
        val DEFAULT: SessionRequest = SessionRequest()
        private val DEFAULT_SCOPE = setOf("openid")

        @JvmField
        val CREATOR: Parcelable.Creator<SessionRequest> = Creator()
    }
}

// A presence flag (0 or 1) precedes each nullable value in the parcel.
private fun Parcel.writeNullable(
    value: Parcelable?,
    flags: Int,
) {
    if (value == null) {
        writeInt(0)
    } else {
        writeInt(1)
        value.writeToParcel(this, flags)
    }
}

/**
 * Writes only 0 for a null set; otherwise it writes 1, the count, then each string in iteration
 * order.
 */
private fun Parcel.writeNullableStringSet(value: Set<String>?) {
    if (value == null) {
        writeInt(0)
    } else {
        writeInt(1)
        writeInt(value.size)
        for (s in value) {
            writeString(s)
        }
    }
}

/**
 * A flag of 0 returns null without invoking read; any other flag value reads the object.
 */
private inline fun <T> Parcel.readNullable(read: (Parcel) -> T): T? = if (readInt() == 0) null else read(this)

private fun Parcel.readNullableStringSet(): Set<String>? {
    if (readInt() == 0) {
        return null
    }
    val size = readInt()
    // LinkedHashSet keeps the written order, and the element type allows null because readString
    // can return null, which the cast below leaves unchecked.
    val set = LinkedHashSet<String?>(size)
    repeat(size) {
        set.add(readString())
    }
    @Suppress("UNCHECKED_CAST")
    return set as Set<String>
}

/**
 * Returns a new [SessionRequest] derived from this one, allowing you to override individual
 * fields without re-stating the rest.
 */
public inline fun SessionRequest.customize(block: SessionRequestBuilder.() -> Unit): SessionRequest {
    // The block runs after the builder is filled from this request, so its assignments act on the
    // copied values.
    return toBuilder().apply(block).build()
}

/**
 * Builds a [SessionRequest] from a scoped DSL.
 */
public inline fun sessionRequest(block: SessionRequestBuilder.() -> Unit): SessionRequest {
    return SessionRequestBuilder().apply(block).build()
}

/**
 * Bridges back from an existing immutable [SessionRequest] to a fresh builder. Used by
 * [customize] but also useful directly when you need to inspect the builder yourself.
 */
public fun SessionRequest.toBuilder(): SessionRequestBuilder = SessionRequestBuilder().also {
    // applyFrom runs before the builder is returned, so the caller receives it already populated
    // from this request.
    it.applyFrom(this)
}
