package dl

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Wraps a 1-bit bitmap (rows packed MSB first, each row padded to a whole byte, 1 = black) in an
 * uncompressed baseline bilevel TIFF.
 */
class TiffEncoder {

    /** Returns null when the bitmap is too short for the given size. */
    fun encode(bitmap: ByteArray, width: Int, height: Int): ByteArray? {
        // Example: width 10 gives rowBytes 2, so a 10x3 image needs 6 bytes; the last 6 bits of
        // each row are padding.
        val rowBytes = (width + 7) / 8
        val imageSize = rowBytes * height
        // Zero or negative sizes also give null. Only the first imageSize bytes are written and
        // any extra bitmap bytes are ignored.
        if (width <= 0 || height <= 0 || bitmap.size < imageSize) return null

        val entries = listOf(
            intArrayOf(256, 3, width),      // ImageWidth
            intArrayOf(257, 3, height),     // ImageLength
            intArrayOf(258, 3, 1),          // BitsPerSample
            intArrayOf(259, 3, 1),          // Compression: none
            intArrayOf(262, 3, 0),          // PhotometricInterpretation: WhiteIsZero
            intArrayOf(273, 4, 0),          // StripOffsets (set below)
            intArrayOf(278, 3, height),     // RowsPerStrip
            intArrayOf(279, 4, imageSize),  // StripByteCounts
        )
        val ifdOffset = 8
        // The IFD is a 2-byte count, 12 bytes per entry and a 4-byte next-IFD offset: 2 + 8*12 + 4
        // = 102, so pixels start at 110.
        val ifdSize = 2 + entries.size * 12 + 4
        val dataOffset = ifdOffset + ifdSize

        val buffer = ByteBuffer.allocate(dataOffset).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put('I'.code.toByte()).put('I'.code.toByte()).putShort(42).putInt(ifdOffset)
        buffer.putShort(entries.size.toShort())
        for ((tag, type, value) in entries) {
            buffer.putShort(tag.toShort()).putShort(type.toShort()).putInt(1)
            // StripOffsets points just past the header and IFD, where the pixels are appended.
            val v = if (tag == 273) dataOffset else value
            // SHORT values are left-justified in the 4-byte field, so width and height must stay
            // within 65535.
            if (type == 3) buffer.putShort(v.toShort()).putShort(0) else buffer.putInt(v)
        }
        buffer.putInt(0) // no next IFD

        val out = ByteArrayOutputStream(dataOffset + imageSize)
        out.write(buffer.array())
        out.write(bitmap, 0, imageSize)
        return out.toByteArray()
    }
}
