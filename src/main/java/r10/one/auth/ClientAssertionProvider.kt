/*
 * Names a component by package and class, carries a string config map and the extra keys used for
 * the request, the response, the config and the client assertion, and can be written to a Parcel.
 * writeToParcel and createFromParcel must stay in the same order: two strings, then the map as a
 * count followed by key/value pairs, then four key strings.
 */
package r10.one.auth

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class ClientAssertionProvider(
    val pkg: String,
    val cls: String,
    val config: Map<String, String>,
    val reqKey: String,
    val resKey: String,
    val configExtraKey: String,
    val clientAssertionExtraKey: String
) : Parcelable {

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ClientAssertionProvider>
        = object : Parcelable.Creator<ClientAssertionProvider> {
      override fun createFromParcel(source: Parcel): ClientAssertionProvider {
        val pkg = source.readString()
        val cls = source.readString()
        // The count written first says how many key/value pairs follow; a count of zero gives an
        // empty map.
        val mapSize = source.readInt()
        val config = mutableMapOf<String, String>()
        repeat(mapSize) {
          val key = source.readString()
          val value = source.readString()
          // A null key or value in the parcel throws here.
          config[key!!] = value!!
        }
        val reqKey = source.readString()
        val resKey = source.readString()
        val configExtraKey = source.readString()
        val clientAssertionExtraKey = source.readString()
        // Any null string makes its !! throw rather than build a partial object.
        return ClientAssertionProvider(pkg!!, cls!!, config,
            reqKey!!, resKey!!, configExtraKey!!, clientAssertionExtraKey!!)
      }

      override fun newArray(size: Int): Array<ClientAssertionProvider?> {
        return arrayOfNulls(size)
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(pkg)
    dest.writeString(cls)
    // The size must come before the entries so the reader knows where the map ends and the four
    // key strings begin.
    dest.writeInt(config.size)
    config.forEach {
      dest.writeString(it.key)
      dest.writeString(it.value)
    }
    dest.writeString(reqKey)
    dest.writeString(resKey)
    dest.writeString(configExtraKey)
    dest.writeString(clientAssertionExtraKey)
  }
}
