/*
 * Decodes byte arrays read from a My Number Card into model objects, strings or Result values
 * through a stateless object, so the public parsers can be called in any order and from any
 * caller. parseAttributes, parseDateField, parseSignatureAttributes and extractCertificate walk
 * BER-style tag-length-value bytes by hand using offsets and shared length or TLV helpers.
 * extractPhoto and the fallback path of parseMyNumber hand the bytes to a BouncyCastle
 * ASN1InputStream and search the decoded objects with recursive helpers. Structural checks turn
 * malformed input into null, empty or null-filled objects, or a Failure result.
 */
package app.mnc

import logging.AppLogger
import app.nfc.jpcard.JpCardReaderUtil
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberCardAttributes
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.MyNumberSignatureAttributes
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result

import org.bouncycastle.asn1.ASN1Encodable
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.ASN1Set
import org.bouncycastle.asn1.ASN1TaggedObject

import java.io.ByteArrayInputStream
import java.io.IOException

/**
 * Parses raw data read from a My Number Card and converts it into structured data objects.
 * This is a pure utility object that knows how to decode My Number specific data formats.
 */
object MyNumberCardParser {

    /**
     * Parses the FF20 attribute template and fills in name, address, birth date and sex.
     * Returns an empty attributes object when the template is missing or malformed.
     */
    fun parseAttributes(rawData: ByteArray): MyNumberCardAttributes {
        // Needs at least the two tag bytes. Shorter input, like any failed check before the
        // element loop, yields an attributes object with every field left at its default.
        if (rawData.size < 2) return MyNumberCardAttributes()

        val tag1 = rawData[0]
        val tag2 = rawData[1]
        // The template must begin with the two-byte tag FF 20 at offset 0; the data is not scanned
        // for it further in.
        if (tag1 != 0xFF.toByte() || tag2 != 0x20.toByte()) return MyNumberCardAttributes()

        // Read template length
        if (rawData.size <= 2) return MyNumberCardAttributes()
        // BER length: a byte below 0x80 is the length itself. Otherwise its low seven bits count
        // the big-endian length bytes that follow, e.g. 81 C8 gives 200 with the value starting at
        // offset 4.
        val lengthByte = rawData[2].toInt() and 0xFF
        var valueStart = 3
        val templateLength: Int
        if (lengthByte and 0x80 == 0x80) {
            val numLenBytes = lengthByte and 0x7F
            valueStart = 3 + numLenBytes
            // Keeps the length-byte loop below from reading past the array.
            if (valueStart > rawData.size) return MyNumberCardAttributes()
            var len = 0
            for (i in 0 until numLenBytes) len = (len shl 8) + (rawData[3 + i].toInt() and 0xFF)
            templateLength = len
        } else {
            templateLength = lengthByte
        }

        // The content is cut to exactly the declared length, so bytes after the template, such as
        // padding, are ignored.
        if (valueStart + templateLength > rawData.size) return MyNumberCardAttributes()
        val content = rawData.copyOfRange(valueStart, valueStart + templateLength)

        val attributes = MyNumberCardAttributes()
        var offset = 0
        // Walks the elements in order. Each pass reads a tag, a length and a value and hands them
        // to applyAttribute, so a repeated tag overwrites the value stored earlier.
        while (offset < content.size) {
            // Read tag (multi-byte when the low five bits are all set)
            val firstTagByte = content[offset]
            // When the low five bits are all set, more tag bytes follow until one has its high bit
            // clear. For DF 22, 0xDF and 0x1F equals 0x1F, so 0x22 is appended and ends the tag
            // because its high bit is clear.
            val tag = mutableListOf(firstTagByte)
            offset++
            if (firstTagByte.toInt() and 0x1F == 0x1F) {
                do {
                    // A tag cut off at the end of the content leaves the length check below to
                    // stop the loop.
                    if (offset >= content.size) break
                    tag.add(content[offset])
                    offset++
                } while (tag.last().toInt() and 0x80 == 0x80)
            }

            // Read element length
            if (offset >= content.size) break
            val elementLengthByte = content[offset].toInt() and 0xFF
            offset++
            val elementLength: Int
            if (elementLengthByte and 0x80 == 0x80) {
                val numLenBytes = elementLengthByte and 0x7F
                val lengthEnd = offset + numLenBytes
                // A truncated long-form element length returns the attributes decoded so far. The
                // break on a value that runs past the content ends the same way.
                if (lengthEnd > content.size) return attributes
                var len = 0
                for (i in 0 until numLenBytes) len = (len shl 8) + (content[offset + i].toInt() and 0xFF)
                elementLength = len
                offset = lengthEnd
            } else {
                elementLength = elementLengthByte
            }

            val valueEnd = offset + elementLength
            if (valueEnd > content.size) break
            val value = content.copyOfRange(offset, valueEnd)
            // The tag bytes are joined as uppercase hex, so the bytes DF 22 become the key "DF22"
            // that applyAttribute matches.
            applyAttribute(attributes, tag.joinToString("") { it.toHex() }, value)
            offset = valueEnd
        }
        return attributes
    }

    /**
     * Scans the data for tag DF29 and returns its 8-character value formatted as "yyyy-MM-dd",
     * or null if the tag is missing, truncated or the value has another length.
     */
    fun parseDateField(rawData: ByteArray): String? {
        // Scans byte by byte for a 0xDF first tag byte. Once one is found, its whole element is
        // read and the scan resumes after its value, so bytes inside a skipped value are not
        // examined as tags.
        var offset = 0
        while (offset + 2 < rawData.size) {
            if (rawData[offset] != 0xDF.toByte()) {
                offset++; continue
            }
            // Only two-byte tags starting with DF are considered; the second byte picks the
            // element.
            val tag2 = rawData[offset + 1]
            if (offset + 2 >= rawData.size) return null

            var lenPos = offset + 2
            val lengthByte = rawData[lenPos]
            lenPos++
            val length: Int
            // Same BER length rule as parseAttributes; the long-form bytes are consumed by
            // advancing lenPos, leaving it at the start of the value.
            if (lengthByte.toInt() and 0x80 != 0) {
                val numLenBytes = lengthByte.toInt() and 0x7F
                if (lenPos + numLenBytes > rawData.size) return null
                var len = 0
                for (i in 0 until numLenBytes) len = (len shl 8) or (rawData[lenPos++].toInt() and 0xFF)
                length = len
            } else {
                length = lengthByte.toInt() and 0xFF
            }

            // An element whose value runs past the end stops the search with null instead of
            // skipping on.
            if (lenPos + length > rawData.size) return null

            // Only DF29 yields a result. The first DF29 found decides the return, even when its
            // value is not 8 characters long.
            if (tag2.toInt() == 0x29) {
                val dateString =
                    String(rawData, lenPos, length, Charsets.UTF_8)
                // An 8-character value such as 12345678 becomes 1234-56-78. The characters are not
                // checked to be digits here, unlike in formatBirthDate.
                return if (dateString.length == 8) {
                    "${dateString.substring(0, 4)}-${
                        dateString.substring(
                            4,
                            6
                        )
                    }-${dateString.substring(6, 8)}"
                } else null
            }
            // Jumps to the byte after this element's value. The loop condition needs at least
            // three bytes left, enough for a tag and a length byte.
            offset = lenPos + length
        }
        return null
    }

    /**
     * Parses a 0x30 sequence (optionally preceded by one 0xFF byte) and picks out
     * the certificate (DF31), hash (DF32) and signature (DF33) values.
     *
     * @return A [MyNumberSignatureAttributes] object, or a null-filled object on error.
     */
    fun parseSignatureAttributes(rawData: ByteArray): MyNumberSignatureAttributes {
        var offset = 0

        // Handle optional 0xFF padding if it appears before tag 0x30
        if (offset + 1 < rawData.size && rawData[offset].toInt() and 0xFF == 0xFF) {
            // The 0xFF skip needs at least two bytes, so an input made of a lone 0xFF reaches the
            // 0x30 check and fails it.
            offset++
        }

        // Check for tag 0x30 (Sequence)
        if (offset >= rawData.size || rawData[offset].toInt() and 0xFF != 0x30) {
            // Every structural failure before the inner loop returns all three fields as null.
            return MyNumberSignatureAttributes(null, null, null)
        }
        offset++ // Move past tag 0x30

        if (offset >= rawData.size) return MyNumberSignatureAttributes(null, null, null)
        var lengthByte = rawData[offset++].toInt() and 0xFF

        // Handle potentially multi-byte length
        val contentLength: Int
        if (lengthByte and 0x80 != 0) {
            val numLenBytes = lengthByte and 0x7F
            // A count of zero is the indefinite-length form, which is rejected here together with
            // a length field that runs past the data.
            if (numLenBytes == 0 || offset + numLenBytes > rawData.size) return MyNumberSignatureAttributes(
                null,
                null,
                null
            ) // Unsupported indefinite length or invalid length
            var len = 0
            for (i in 0 until numLenBytes) {
                len = (len shl 8) or (rawData[offset++].toInt() and 0xFF)
            }
            contentLength = len
        } else {
            contentLength = lengthByte
        }

        // Basic check for content length consistency
        if (offset + contentLength > rawData.size) {
            return MyNumberSignatureAttributes(null, null, null)
        }

        // --- Parse Contents of Sequence ---
        val contentBytes = rawData.copyOfRange(offset, offset + contentLength)
        // Offsets below are relative to contentBytes, which holds only the sequence's value, so
        // bytes after the sequence are never read.
        var contentOffset = 0

        var certificate: ByteArray? = null
        var hash: ByteArray? = null
        var signature: ByteArray? = null

        // Each element is read by readTlv. Tags other than DF31, DF32 and DF33 are skipped, and a
        // repeated tag keeps its last value. A malformed element stops the loop but keeps what was
        // already found.
        while (contentOffset < contentBytes.size) {
            val tlv = readTlv(contentBytes, contentOffset) ?: break // Stop if TLV fails
            val (tagBytes, valueBytes, nextOffset) = tlv
            contentOffset = nextOffset // Always advance offset

            if (tagBytes.contentEquals(byteArrayOf(0xDF.toByte(), 0x31.toByte()))) { // Certificate Tag
                certificate = valueBytes
            } else if (tagBytes.contentEquals(byteArrayOf(0xDF.toByte(), 0x32.toByte()))) { // Hash Tag
                hash = valueBytes
            } else if (tagBytes.contentEquals(byteArrayOf(0xDF.toByte(), 0x33.toByte()))) { // Signature Tag
                signature = valueBytes
            }
        }

        // Each of the three fields stays null when its tag was absent or was never reached.
        return MyNumberSignatureAttributes(certificate, hash, signature)
    }

    /**
     * Extracts the card owner's photo from the raw data of the `Visual AP EF(02)`.
     */
    fun extractPhoto(visualApEf02RawData: ByteArray): ByteArray? {
        // The debug log records only the input size.
        AppLogger.debug("MncParser", "Parsing Visual AP data for photo (${visualApEf02RawData.size} bytes)...")

        if (visualApEf02RawData.isEmpty()) {
            AppLogger.error("MncParser", "Visual AP data is empty, cannot parse photo.", null)
            return null
        }

        var offset = 0

        // Skip a single leading 0xFF padding byte if present
        if (visualApEf02RawData.first() == 0xFF.toByte()) {
            AppLogger.debug("MncParser", "Skipping leading 0xFF padding in Visual AP data.")
            // Only one leading 0xFF is skipped; a second 0xFF would be treated as the root tag
            // byte.
            offset = 1
        }
        if (offset >= visualApEf02RawData.size) {
            AppLogger.error("MncParser", "Visual AP data contains only 0xFF padding.", null)
            return null
        }
        // Offsets from here on are relative to this trimmed copy.
        val effectiveData = visualApEf02RawData.copyOfRange(offset, visualApEf02RawData.size)
        // Log the hex data after trimming, before parsing
        AppLogger.debug("MncParser", "Visual AP data after trimming (${effectiveData.size} bytes): ${JpCardReaderUtil.toHexString(effectiveData).take(120)}...")


        var asn1InputStream: ASN1InputStream? = null
        try {
            // These defaults parse the whole trimmed array when no 0x20 wrapper is present.
            var contentStartOffset = 0
            var contentLength = effectiveData.size

            // Check for the 0x20 wrapper tag at the beginning
            if (effectiveData.isNotEmpty() && effectiveData[0].toInt() == 0x20) {
                AppLogger.debug("MncParser", "Detected potential non-standard root tag 0x20. Parsing wrapper TLV.")
                // parseBerLength returns the length and the number of bytes the length field used.
                // The content starts after the tag byte plus those bytes, e.g. 20 82 01 00 gives
                // length 256, 3 bytes consumed and content at offset 4.
                val lengthResult = parseBerLength(effectiveData, 1)
                // An indefinite length comes back as -1 and fails the non-negative check, so it
                // aborts the same way as a null result.
                if (lengthResult != null && lengthResult.first >= 0) { // Ensure length is non-negative
                    val outerLength = lengthResult.first
                    val lengthOffset = lengthResult.second
                    val actualContentOffset = lengthOffset + 1
                    // Check length consistency with remaining data
                    if (outerLength <= effectiveData.size - actualContentOffset) {
                        // Only the declared wrapper length is passed on, so bytes after the
                        // wrapper are not parsed.
                        contentStartOffset = actualContentOffset
                        contentLength = outerLength
                        AppLogger.debug("MncParser", "Parsed wrapper: Tag=${"%02X".format(effectiveData[0])}, Len=${outerLength} ($lengthOffset bytes). Content starts at offset $contentStartOffset.")
                    } else {
                        AppLogger.error("MncParser", "Wrapper tag 0x20 length ($outerLength) exceeds available data (${effectiveData.size - actualContentOffset}). Aborting parse.", null)
                        return null // Cannot proceed
                    }
                } else {
                    AppLogger.error("MncParser", "Failed to parse length after wrapper tag 0x20. Aborting parse.", null)
                    return null // Cannot proceed
                }
            } else {
                AppLogger.debug("MncParser", "Root tag is not 0x20. Assuming standard ASN.1 parse from offset 0.")
            }

            // Ensure content length is valid before creating stream
            if (contentLength <= 0) {
                // A wrapper with zero length ends here with null.
                AppLogger.error("MncParser", "Calculated content length is zero or negative. Aborting parse.", null)
                return null
            }

            // The stream is limited to contentLength bytes from contentStartOffset, so the ASN.1
            // reader sees only the wrapper's content or the whole trimmed array.
            val contentStream = ByteArrayInputStream(effectiveData, contentStartOffset, contentLength)
            // Pass the actual content stream to ASN1InputStream
            asn1InputStream = ASN1InputStream(contentStream)


            var photoData: ByteArray? = null
            var objectCount = 0
            // Reads top-level objects while unread bytes remain in that window; a null object also
            // ends the loop.
            while (asn1InputStream.available() > 0) {
                objectCount++
                val asn1Object = asn1InputStream.readObject() ?: break
                AppLogger.debug("MncParser", "Parsing content object #$objectCount: ${asn1Object.javaClass.simpleName}")
                // Searches each object recursively for tag number 0x27 (39) holding an OCTET
                // STRING. The first object that yields one wins, and later objects are not read.
                val foundData = findTaggedOctets(asn1Object, 0x27, "Visual AP Content Obj #$objectCount") // Pass context
                if (foundData != null) {
                    photoData = foundData
                    AppLogger.debug("MncParser", "Found photo in content object #$objectCount.")
                    break
                }
            }

            if (photoData != null) {
                AppLogger.info("MncParser", "Successfully extracted photo data (${photoData.size} bytes) from Visual AP content.")
                return photoData
            } else {
                AppLogger.log("MncParser", "Photo tag [39] (OCTET STRING) not found within Visual AP ASN.1 structure after parsing $objectCount objects.")
                return null
            }

        } catch (e: IOException) {
            // IOExceptions from the ASN.1 reader and any other exception during parsing both end
            // in null instead of propagating.
            AppLogger.error("MncParser", "IOException during Visual AP ASN.1 parsing: ${e.message}", e)
            if(e.message?.contains("unknown tag") == true) {
                AppLogger.error("MncParser", "-> This often means unexpected data or incorrect structure in the content stream.", null)
            }
            return null
        } catch (e: Exception) { // Catch other potential exceptions
            AppLogger.error("MncParser", "Exception during Visual AP ASN.1 parsing: ${e.message}", e)
            return null
        } finally {
            // Closing runs on every exit path, including the early null returns inside the try
            // block.
            try {
                asn1InputStream?.close()
            } catch (e: IOException) {
                // Ignore errors while closing
            }
        }
    }

    /**
     * Extracts the plain text 12-digit My Number from the raw data of the `Visual AP EF(03)`.
     */
    fun parseMyNumber(rawData: ByteArray): Result<String, JapaneseCardReaderError> {
        // Only the first 40 hex characters of the input are logged.
        AppLogger.debug("MncParser", "Parsing My Number from ${rawData.size} bytes: ${JpCardReaderUtil.toHexString(rawData).take(40)}...")

        // 1. Remove any trailing 0xFF padding manually (if applicable)
        var endOffset = rawData.size
        var startOffset = 0
        // Optional leading FF
        if (rawData.isNotEmpty() && rawData.first() == 0xFF.toByte()) {
            // One leading 0xFF is dropped and all trailing 0xFF bytes are stripped. For example,
            // FF 10 0C, then 12 value bytes, then FF FF leaves 14 bytes starting with 10 0C.
            startOffset = 1
        }
        // The loop stops at startOffset, so an input made only of 0xFF bytes trims to an empty
        // array.
        while (endOffset > startOffset && rawData[endOffset - 1] == 0xFF.toByte()) {
            endOffset--
        }

        val effectiveData = if (startOffset < endOffset) rawData.copyOfRange(startOffset, endOffset) else ByteArray(0)
        AppLogger.debug("MncParser", "MyNumber data after trimming (${effectiveData.size} bytes): ${JpCardReaderUtil.toHexString(effectiveData)}")

        if (effectiveData.isEmpty()) {
            AppLogger.error("MncParser", "MyNumber raw data is empty after trimming.", null)
            return Result.Failure(JapaneseCardReaderError.DataParsingError(JapaneseCardType.MY_NUMBER_CARD, "MyNumber data empty after trimming"))
        }

        // 2. Try simple TLV parse FIRST (10 0C <12 bytes>)
        if (effectiveData.size == 14 && effectiveData[0] == 0x10.toByte() && effectiveData[1] == 0x0C.toByte()) {
            // The fast path needs exactly 14 bytes: tag 0x10, length 0x0C (12) and a 12-byte
            // value.
            AppLogger.debug("MncParser", "Detected simple TLV structure (10 0C <12 bytes>). Extracting value directly.")
            val valueBytes = effectiveData.copyOfRange(2, 14)
            if (valueBytes.size == 12) {
                // The value must decode with asciiCharset to a string of digits only. Any other
                // result returns a Failure without trying the ASN.1 route.
                val myNumber = JpCardReaderUtil.decodeField(valueBytes, "MyNumber (Simple TLV)", JpCardReaderUtil.asciiCharset)
                if (myNumber != null && myNumber.all { it.isDigit() }) {
                    AppLogger.info("MncParser", "Parsed My Number (from simple TLV): $myNumber")
                    // --- Success case for simple TLV ---
                    return Result.Success(myNumber)
                } else {
                    val errorMsg = "My Number value (simple TLV) not 12 ASCII digits"
                    AppLogger.error("MncParser", "MyNumber content (simple TLV) not 12 ASCII digits: ${JpCardReaderUtil.toHexString(valueBytes)}", null)
                    return Result.Failure(JapaneseCardReaderError.DataParsingError(JapaneseCardType.MY_NUMBER_CARD, errorMsg))
                }
            } else {
                val errorMsg = "My Number value length (simple TLV) mismatch"
                AppLogger.error("MncParser", "MyNumber content length (simple TLV) is ${valueBytes.size}, expected 12", null)
                return Result.Failure(JapaneseCardReaderError.DataParsingError(JapaneseCardType.MY_NUMBER_CARD, errorMsg))
            }
        }

        // 3. If not simple TLV, try BouncyCastle ASN.1 fallback
        AppLogger.debug("MncParser", "Simple TLV not found, attempting ASN.1 parsing with BouncyCastle...")
        // Data that is not in the exact 14-byte form goes to the ASN.1 reader, which reads
        // top-level objects one by one.
        val inputStream = ASN1InputStream(effectiveData.inputStream())

        try {
            while (inputStream.available() > 0) {
                val asn1Object = inputStream.readObject() ?: break
                // extractOctets accepts a bare OCTET STRING, a tagged one, or a one-element
                // sequence holding one. For any other object it returns null, and the next
                // top-level object is tried.
                val valueBytes = extractOctets(asn1Object, "MyNumber (ASN.1)")

                if (valueBytes != null) {
                    AppLogger.debug("MncParser", "  Extracted Octet String bytes (ASN.1 fallback): ${JpCardReaderUtil.toHexString(valueBytes)}")
                    // The first OCTET STRING found decides the outcome. Twelve ASCII digits
                    // succeed; anything else logs a warning and breaks out to the failure below.
                    if (valueBytes.size == 12) {
                        val myNumber = JpCardReaderUtil.decodeField(valueBytes, "MyNumber (ASN.1)", JpCardReaderUtil.asciiCharset)
                        if (myNumber != null && myNumber.all { it.isDigit() }) {
                            AppLogger.info("MncParser", "Parsed My Number (from ASN.1 fallback): $myNumber")
                            // --- Success case for ASN.1 ---
                            return Result.Success(myNumber)
                        } else {
                            AppLogger.warn("MncParser", "MyNumber content (ASN.1) not ASCII digits: ${JpCardReaderUtil.toHexString(valueBytes)}", null)
                        }
                    } else {
                        AppLogger.warn("MncParser", "MyNumber content length (ASN.1) is ${valueBytes.size}, expected 12", null)
                    }
                    // Only the first extracted Octet String is considered
                    break
                }
            }

            // 4. If loop finishes without returning, parsing failed
            val errorMsg = "My Number structure not recognized or content invalid"
            AppLogger.error("MncParser", "Could not find valid My Number (12 ASCII digits) via simple TLV or ASN.1 Octet String in data: ${JpCardReaderUtil.toHexString(effectiveData)}", null)
            // Reached when no object held an OCTET STRING, when the first one found was invalid,
            // or when the stream ran out.
            return Result.Failure(JapaneseCardReaderError.DataParsingError(JapaneseCardType.MY_NUMBER_CARD, errorMsg))

        } catch (e: IOException) {
            // Parsing exceptions become a DataParsingError Failure carrying the message, so
            // callers receive a Result instead of an exception.
            val errorMsg = "IOException parsing My Number ASN.1: ${e.message}"
            AppLogger.error("MncParser", "IOException during My Number ASN.1 parsing", e)
            return Result.Failure(JapaneseCardReaderError.DataParsingError(JapaneseCardType.MY_NUMBER_CARD, errorMsg))
        } catch (e: Exception) { // Catch other potential exceptions
            val errorMsg = "Exception parsing My Number ASN.1: ${e.message}"
            AppLogger.error("MncParser", "Exception during My Number ASN.1 parsing fallback", e)
            return Result.Failure(JapaneseCardReaderError.DataParsingError(JapaneseCardType.MY_NUMBER_CARD, errorMsg))
        } finally {
            // Ensure the stream is closed even if exceptions occur
            try {
                // The stream is closed on every return path, including the successful returns
                // inside the loop.
                inputStream.close()
            } catch (e: IOException) {
                // Ignore errors while closing
            }
        }
    }

    // --- Private Helper Functions ---

    /* Stores the decoded value of one attribute element, chosen by its hex tag. */
    private fun applyAttribute(attributes: MyNumberCardAttributes, tag: String, value: ByteArray) {
        // Each recognised tag overwrites one field. DF21 is skipped without logging, and other
        // tags are only logged. Name and address use textCharset, while the birth date and sex
        // codes are decoded as ASCII and then normalised.
        when (tag) {
            "DF21" -> return
            "DF22" -> attributes.name = JpCardReaderUtil.decodeField(value, "MNC Name", JpCardReaderUtil.textCharset)
            "DF23" -> attributes.address = JpCardReaderUtil.decodeField(value, "MNC Address", JpCardReaderUtil.textCharset)
            "DF24" -> attributes.birthDate = formatBirthDate(JpCardReaderUtil.decodeField(value, "MNC BirthDate (Raw)", JpCardReaderUtil.asciiCharset))
            "DF25" -> attributes.sex = decodeSex(JpCardReaderUtil.decodeField(value, "MNC Sex (Code)", JpCardReaderUtil.asciiCharset))
            else -> AppLogger.log("MncParser", "  Found unknown/unhandled MNC Attribute Tag $tag.")
        }
    }

    /**
     * Turns one top-level ASN.1 object into OCTET STRING bytes for parseMyNumber. It looks at most
     * one level inside a tag or sequence and returns null when nothing matches.
     */
    private fun extractOctets(primitive: ASN1Primitive?, context: String): ByteArray? {
        return when (primitive) {
            is ASN1OctetString -> {
                AppLogger.debug("MncParser", "$context: Found direct ASN1OctetString.")
                primitive.octets
            } // Use getOctets() which returns ByteArray
            is ASN1TaggedObject -> {
                AppLogger.debug("MncParser", "$context: Found ASN1TaggedObject [${primitive.tagNo}], trying to extract Octet String.")
                // A tagged object is first read as an implicit OCTET STRING. If that throws, it is
                // read as an explicit wrapper around one, and when both fail the result is null.
                try {
                    // Implicitly tagged Octet String
                    ASN1OctetString.getInstance(primitive, false).apply {
                        AppLogger.debug("MncParser", "  Successfully extracted implicitly tagged Octet String.")
                    }.octets // Use getOctets()
                } catch (e: Exception) {
                    try {
                        // Fallback: Try getting contained object (explicit tag)
                        ASN1OctetString.getInstance(primitive, true).apply {
                            AppLogger.debug("MncParser", "  Successfully extracted explicitly tagged Octet String.")
                        }.octets // Use getOctets()
                    } catch (e2: Exception) {
                        AppLogger.log("MncParser", "  Could not extract Octet String from TaggedObject [${primitive.tagNo}] (implicit/explicit). Base type: ${safeGetBaseObjectName(primitive)}")
                        null
                    }
                }
            }
            is ASN1Sequence -> {
                // Check if sequence contains exactly one octet string
                if (primitive.size() == 1 && primitive.getObjectAt(0) is ASN1OctetString) {
                    // Only a sequence of exactly one element that is already an OCTET STRING
                    // counts; nested or multi-element sequences give null.
                    AppLogger.debug("MncParser", "$context: Found Octet String wrapped in Sequence.")
                    (primitive.getObjectAt(0) as ASN1OctetString).octets // Use getOctets()
                } else {
                    AppLogger.log("MncParser", "$context: Found Sequence, but content is not a single Octet String.")
                    null
                }
            }
            else -> {
                // Null input also lands here and logs a null class name.
                AppLogger.log("MncParser", "$context: Unexpected ASN.1 object type: ${primitive?.javaClass?.simpleName}")
                null
            }
        }
    }


    /**
     * Depth-first search through tagged objects, sequences and sets for the first tag numbered
     * targetTagNo whose content is an OCTET STRING. The tag class is logged but not compared.
     */
    private fun findTaggedOctets(asn1: ASN1Encodable?, targetTagNo: Int, context: String): ByteArray? {
        AppLogger.debug("MncParser", "$context: Checking ${asn1?.javaClass?.simpleName}")
        when (asn1) {
            is ASN1TaggedObject -> {
                // Use tagNo for check
                if (asn1.tagNo == targetTagNo) {
                    AppLogger.debug("MncParser", "$context: Found target tag number [$targetTagNo] (Class ${asn1.tagClass}). Examining base object.")
                    // A base object that cannot be read is treated as null, which falls through to
                    // the explicit attempt below.
                    val baseObject = try { asn1.baseObject } catch (e: Exception) { null } // Safely get base object

                    // Check base object directly for Octet String
                    if (baseObject is ASN1OctetString) {
                        AppLogger.debug("MncParser", "$context: Base object of tag [$targetTagNo] is OCTET STRING.")
                        return baseObject.octets
                    }

                    AppLogger.log("MncParser", "$context: Base object of tag [$targetTagNo] is ${baseObject?.javaClass?.simpleName}, not OCTET STRING. Trying explicit OCTET STRING extraction.")
                    try {
                        // Retries by reading the tag as an explicit wrapper. A matching tag that
                        // still yields nothing returns null, and an enclosing sequence or set then
                        // moves on to its next element.
                        val explicitOctetString = ASN1OctetString.getInstance(asn1, true)
                        if (explicitOctetString != null) {
                            return explicitOctetString.octets
                        }
                    } catch (e: Exception) {
                        // Ignore if extraction fails, might be other explicit content
                        AppLogger.warn("MncParser", "$context: Explicit OCTET STRING extraction failed for tag [$targetTagNo].", e)
                    }

                    return null
                } else {
                    AppLogger.debug("MncParser", "$context: Tag [${asn1.tagNo}, class ${asn1.tagClass}] is not target number [$targetTagNo]. Recursing into base object.")
                    // A non-matching tag is unwrapped and its base object searched with the tag
                    // number added to the log context. Exceptions from reading baseObject here
                    // reach extractPhoto's catch, which returns null.
                    return findTaggedOctets(asn1.baseObject, targetTagNo, "$context Tag[${asn1.tagNo}]")
                }
            }
            is ASN1Sequence -> {
                AppLogger.debug("MncParser", "$context: Checking Sequence with ${asn1.size()} elements.")
                val elements = asn1.objects
                while (elements.hasMoreElements()) {
                    // Elements that are not ASN1Encodable become null and end up in the else
                    // branch, which only logs them.
                    val element = elements.nextElement() as? ASN1Encodable
                    val result = findTaggedOctets(element, targetTagNo, "$context Seq Element")
                    if (result != null) return result
                }
            }
            is ASN1Set -> {
                AppLogger.debug("MncParser", "$context: Checking Set with ${asn1.size()} elements.")
                val elements = asn1.objects
                while (elements.hasMoreElements()) {
                    val element = elements.nextElement() as? ASN1Encodable
                    val result = findTaggedOctets(element, targetTagNo, "$context Set Element")
                    if (result != null) return result
                }
            }
            else -> {
                AppLogger.debug("MncParser", "$context: Ignoring non-container type: ${asn1?.javaClass?.simpleName}")
            }
        }
        // Reached for non-container objects, empty containers and containers without a match.
        return null
    }

    /**
     * Expects exactly eight digits and inserts dashes, e.g. 12345678 gives 1234-56-78. Null, empty
     * or any other shape is returned unchanged, with a log line only for non-empty input.
     */
    private fun formatBirthDate(rawDate: String?): String? {
        if (rawDate?.length != 8 || rawDate.any { !it.isDigit() }) {
            if (!rawDate.isNullOrEmpty()) AppLogger.log("MncParser", "Invalid raw date format received for MNC Date: '$rawDate'")
            return rawDate // Return original if invalid format
        }
        return try {
            "${rawDate.substring(0,4)}-${rawDate.substring(4,6)}-${rawDate.substring(6,8)}"
        } catch (e: Exception) {
            AppLogger.error("MncParser", "Error formatting MNC date '$rawDate'", e)
            rawDate // Return original on exception
        }
    }

    /**
     * Maps the one-character codes 1, 2 and 9 to text. Null and empty pass through silently, and
     * unknown codes pass through with a log line.
     */
    private fun decodeSex(rawSexCode: String?): String? {
        return when (rawSexCode) {
            "1" -> "Male"
            "2" -> "Female"
            "9" -> "Other/Unknown"
            null, "" -> rawSexCode
            else -> {
                AppLogger.log("MncParser", "Unknown MNC sex code encountered: '$rawSexCode'")
                rawSexCode // Return the raw code if unknown
            }
        }
    }

    /**
     * Used only in log text, so a failing base-object read yields "?" instead of an exception.
     */
    private fun safeGetBaseObjectName(tagged: ASN1TaggedObject): String? {
        return try {
            tagged.baseObject?.javaClass?.simpleName
        } catch (e: Exception) {
            "?"
        }
    }

    /**
     * Returns the length and the number of bytes the length field takes, counting its first byte.
     * It returns null when the offset is out of bounds, the field is malformed or the value is too
     * large. The indefinite form 0x80 returns (-1, 1) for the caller to reject.
     */
    private fun parseBerLength(data: ByteArray, offset: Int): Pair<Int, Int>? {
        if (offset >= data.size) {
            AppLogger.error("MncParser", "parseBerLength: Offset out of bounds ($offset >= ${data.size})", null)
            return null
        }
        val firstByte = data[offset].toInt() and 0xFF
        var length: Int
        var bytesConsumed: Int

        if (firstByte < 0x80) { length = firstByte; bytesConsumed = 1 }
        else if (firstByte == 0x80) { AppLogger.warn("MncParser", "parseBerLength: Indefinite length (0x80) encountered at offset $offset.", null); return Pair(-1, 1) } // Not supported
        else {
            val numLenBytes = firstByte and 0x7F
            // At most four length bytes are accepted; a count of zero here cannot be a valid long
            // form.
            if (numLenBytes == 0 || numLenBytes > 4) { AppLogger.error("MncParser", "parseBerLength: Invalid number of length bytes ($numLenBytes) at offset $offset", null); return null }

            // Ensure enough bytes exist for the length field
            if (offset + 1 + numLenBytes > data.size) {
                AppLogger.error("MncParser", "parseBerLength: Truncated long-form length field at offset $offset (need ${numLenBytes} bytes, only ${data.size - (offset + 1)} available)", null)
                return null
            }

            length = 0
            var validLength = true
            for (i in 1..numLenBytes) {
                // Shifting left by eight would overflow once length exceeds 0x7FFFFF. For example,
                // 84 80 00 00 00 reaches 0x800000 after three bytes and is rejected, while 84 7F
                // FF FF FF gives Int.MAX_VALUE.
                if (length > Int.MAX_VALUE shr 8) { // Check for overflow before shifting
                    AppLogger.error("MncParser", "parseBerLength: Length exceeds Integer.MAX_VALUE during parsing at offset $offset", null)
                    validLength = false; break
                }
                length = (length shl 8) or (data[offset + i].toInt() and 0xFF)
            }
            if (!validLength) return null
            // Length value itself should be non-negative after parsing
            if (length < 0) {
                AppLogger.error("MncParser", "parseBerLength: Parsed length is negative ($length) at offset $offset", null)
                return null
            }
            // Remaining bounds check happens after this function returns, comparing length with available data
            bytesConsumed = 1 + numLenBytes
        }
        // Whether the value itself fits in the data is checked by the caller.
        return Pair(length, bytesConsumed)
    }

    /* Formats a byte as two uppercase hex digits. */
    private fun Byte.toHex(): String = "%02X".format(this.toInt() and 0xFF)

    // Helper: Reads BER-TLV length (Note: Assumes definite length only for simplicity)
    private fun readTlvLength(data: ByteArray, offset: Int): Pair<Int, Int>? {
        // Unlike parseBerLength, the second value is the absolute offset where the value begins.
        // For example, 82 01 F4 at offset 10 gives (500, 13).
        if (offset >= data.size) return null
        val firstByte = data[offset].toInt() and 0xFF
        var currentOffset = offset + 1

        if (firstByte and 0x80 == 0) { // Short form
            return Pair(firstByte, currentOffset)
        } else { // Long form
            val numLenBytes = firstByte and 0x7F
            // A zero count, which is the indefinite form, or a length field running past the data
            // returns null.
            if (numLenBytes == 0 || currentOffset + numLenBytes > data.size) return null // Invalid length indicator
            var length = 0
            for (i in 0 until numLenBytes) {
                length = (length shl 8) or (data[currentOffset + i].toInt() and 0xFF)
            }
            currentOffset += numLenBytes
            return Pair(length, currentOffset)
        }
    }

    // Helper: Reads a single BER-TLV (Tag, Value, next offset)
    private fun readTlv(data: ByteArray, offset: Int): Triple<ByteArray, ByteArray, Int>? {
        // Returns the tag bytes, a copy of the value and the offset just past the value, so a
        // caller can loop by feeding the third item back in. Any truncation gives null.
        if (offset >= data.size) return null

        // Read Tag
        val tagStart = offset
        var currentOffset = offset + 1
        val firstTagByte = data[tagStart].toInt() and 0xFF
        val tag: MutableList<Byte> = mutableListOf(data[tagStart]) // Use MutableList

        if (firstTagByte and 0x1F == 0x1F) { // Long form tag
            // Long-form tag bytes keep coming while the high bit is set; for DF 31 the tag ends
            // after 0x31.
            while (currentOffset < data.size) {
                val nextTagByte = data[currentOffset].toInt() and 0xFF
                tag.add(data[currentOffset]) // Add the byte
                currentOffset++
                if (nextTagByte and 0x80 == 0) break // End of tag reached
            }
            // Leaves room for at least one length byte, so a tag that reaches the end of the data
            // fails.
            if (currentOffset >= data.size) return null // Error: Reached end of data unexpectedly
        }

        // Read Length
        val lengthInfo = readTlvLength(data, currentOffset)
        if (lengthInfo == null) return null
        val (length, lenEndOffset) = lengthInfo
        // From here currentOffset is the absolute start of the value.
        currentOffset = lenEndOffset // Update offset to start of value

        // Bounds check for value read
        if (currentOffset + length > data.size) return null

        // Read Value
        val value = data.copyOfRange(currentOffset, currentOffset + length)
        // The next TLV, if any, starts right after this value.
        val nextOffset = currentOffset + length

        return Triple(tag.toByteArray(), value, nextOffset)
    }
    /* Extracts the value of a 7F21 template, or null if the data does not start with it. */
    fun extractCertificate(rawData: ByteArray): ByteArray? {
        // Requires the two-byte tag 7F 21 at the very start and returns a copy of exactly its
        // value, ignoring any bytes after it. Short data, a different tag or a value past the end
        // gives null.
        var offset = 0

        if (offset + 1 >= rawData.size) return null

        val tag1 = rawData[offset].toInt() and 0xFF
        val tag2 = rawData[offset + 1].toInt() and 0xFF
        offset += 2

        if (tag1 != 0x7F || tag2 != 0x21) return null

        // Read length
        if (offset >= rawData.size) return null
        var length = rawData[offset].toInt() and 0xFF
         offset++

        if ((length and 0x80) != 0) {
            val numLenBytes = length and 0x7F
            // Length bytes are read big-endian, so 82 03 E8 gives 1000 and leaves offset at the
            // first value byte.
            if (offset + numLenBytes > rawData.size) return null
            length = 0
            for (i in 0 until numLenBytes) {
                length = (length shl 8) or (rawData[offset++].toInt() and 0xFF)
            }
        }

        if (offset + length > rawData.size) return null
        return rawData.copyOfRange(offset, offset + length)
    }

}
