package r10.one.auth

import Ad.e_2
import Ad.j_2
import Bd.f_2
import Cd.h_2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

object RejectionSerializer : KSerializer<Rejection> {

  override val descriptor: SerialDescriptor
    get() = j_2.b("Rejection", e_2.i_2.a)

  override fun serialize(encoder: Encoder, value: Rejection) {
    val composite = encoder.b(descriptor)
    // The require element is written when it is non-null, or when the z check on the composite
    // asks for it.
    if (composite.z(
        descriptor = descriptor,
        index = 0
      ) || value.require != null
    ) composite.i(
      descriptor = descriptor,
      index = 0,
      serializer = f_2(Require.serializer()),
      value = value.require
    )

    composite.c(descriptor = descriptor)
  }

  override fun deserialize(decoder: Decoder): Rejection {
    // Only JSON input is supported
    val jsonDecoder = decoder as? h_2
      ?: throw SerializationException("This class can be loaded only by JSON")

    val require = mutableListOf<Require>()
    val jo = jsonDecoder.h() as JsonObject

    // An empty object is rejected, and so is any key other than require, so only an object holding
    // just "require" decodes.
    if (jo.keys.isEmpty())
      throw SerializationException("Rejection body is empty")

    jo.keys.forEach { key ->
      when {
        key != "require" ->
          throw SerializationException("Element $key is not expected")
        else -> {
          if (jo[key] == null)
            throw IllegalArgumentException("Element should not be empty")
          else jo[key]?.let { r ->
            Cd.j_2.j(r)?.forEach {
              val element = Cd.j_2.k(it)
              val elementList = element["claims"]?.let {
                Cd.j_2.j(it)
              }
              // An entry without claims makes this chain null, and the elvis then throws.
              // Duplicate claims collapse into a set.
              elementList?.map {
                Cd.j_2.l(it).a()
              }?.toSet()?.let {
                require.add(Require(
                  claims = it
                ))
              } ?: throw SerializationException("Element $key is not expected")
            }
          }
        }
      }
    }

    // Entries keep their input order; a non-array require value adds nothing.
    return Rejection(require)
  }
}
