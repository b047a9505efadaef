/*
 * Holds an assertion as a type string plus a value string, and lets it be passed either as
 * kotlinx-serialized data or as an Android Parcel. In the Parcel form it is written as two
 * strings, type then value, and read back in that same order.
 */
package r10.one.auth

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ClientAssertion(
        val type: String,
        val value: String
) : Parcelable {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ClientAssertion> = object : Parcelable.Creator<ClientAssertion> {
      override fun createFromParcel(source: Parcel): ClientAssertion {
        // Reads the strings in the order writeToParcel writes them; a null string in the parcel
        // makes the !! throw.
        return ClientAssertion(source.readString()!!, source.readString()!!)
      }

      override fun newArray(size: Int): Array<ClientAssertion?> {
        return arrayOfNulls(size)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(type)
    dest.writeString(value)
  }
}
