/*
 * Converts Date values to and from plain strings for kotlinx.serialization. Both directions go
 * through a DateFormat taken from threadLocalDateFormat on every access.
 */
package r10.one.auth.internal

import java.text.DateFormat
import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DateSerializer : KSerializer<Date> {
    /**
     * Looked up on each use rather than stored, and a null lookup fails with
     * IllegalStateException.
     */
    private val df: DateFormat
        get() = threadLocalDateFormat.get() ?: throw IllegalStateException("Cannot acquire date formatter")

    /**
     * A primitive STRING kind makes encoders write the date as a single string value.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DateSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Date {
        val date = df.parse(decoder.decodeString())
            ?: throw SerializationException("Date format not recognized: [${decoder.decodeString()}]")
        return date
    }

    override fun serialize(encoder: Encoder, value: Date) {
        val format = df.format(value)
        encoder.encodeString(format)
    }
}
