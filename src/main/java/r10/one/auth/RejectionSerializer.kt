/*
 * Custom JSON-only serializer for Rejection with one optional "require" element. Encoding writes
 * the list when present. Decoding accepts only an object whose sole key is "require", holding an
 * array of objects that each contain a "claims" array. For example,
 * {"require":[{"claims":["a","a","b"]}]} yields one Require with claims {a, b} and factors null.
 */
package r10.one.auth

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

object RejectionSerializer : KSerializer<Rejection> {

  override val descriptor: SerialDescriptor
    get() = buildClassSerialDescriptor("Rejection") {
      // Optional, so an absent "require" is allowed in the descriptor.
      element("require", ListSerializer(Require.serializer()).descriptor, isOptional = true)
    }

  override fun serialize(encoder: Encoder, value: Rejection) {
    val composite = encoder.beginStructure(descriptor)
    // A null list is written only when the encoder is configured to encode defaults. Otherwise it
    // is omitted.
    if (composite.shouldEncodeElementDefault(
        descriptor = descriptor,
        index = 0
      ) || value.require != null
    ) composite.encodeNullableSerializableElement(
      descriptor = descriptor,
      index = 0,
      serializer = ListSerializer(Require.serializer()),
      value = value.require
    )

    composite.endStructure(descriptor = descriptor)
  }

  override fun deserialize(decoder: Decoder): Rejection {
    // Only JSON input is supported
    val jsonDecoder = decoder as? JsonDecoder
      ?: throw SerializationException("This class can be loaded only by JSON")

    val require = mutableListOf<Require>()
    // Non-object input fails here with a cast exception, not a SerializationException.
    val jo = jsonDecoder.decodeJsonElement() as JsonObject

    // An empty object is rejected rather than read as a Rejection with no requirements.
    if (jo.keys.isEmpty())
      throw SerializationException("Rejection body is empty")

    // Any key besides "require" aborts decoding, so unknown fields are not tolerated.
    jo.keys.forEach { key ->
      when {
        key != "require" ->
          throw SerializationException("Element $key is not expected")
        else -> {
          if (jo[key] == null)
            throw IllegalArgumentException("Element should not be empty")
          else jo[key]?.let { r ->
            r.jsonArray.forEach {
              val element = it.jsonObject
              // "claims" must be an array. A non-array value throws.
              val elementList = element["claims"]?.let {
                it.jsonArray
              }
              // Each claim is read as primitive content, and toSet collapses duplicates. A missing
              // "claims" falls to the elvis and throws. "factors" is never read.
              elementList?.map {
                it.jsonPrimitive.content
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

    // The list is always non-null. An empty "require" array gives an empty list.
    return Rejection(require)
  }
}
