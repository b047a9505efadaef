package zalvevel.crypto

import logging.AppLogger
import app.nfc.jpcard.JpCardReaderUtil
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.ParsedRcAddress
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result

import java.io.ByteArrayInputStream
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * Stateless parsers for residence card files. Every entry point funnels through parseBerTlvData,
 * which reads 1-byte tags and short, 0x81 or 0x82 lengths only.
 */
object RcParser {

    // Shift_JIS Charset initialization
    private val shiftJis: Charset = try {
        // Both attempts make the same lookup, so the second one only succeeds if the first failed
        // for a transient reason. ISO-8859-1 is the last resort: it decodes every byte without
        // throwing, but it turns Japanese text into mojibake.
        val forName = Charset.forName("Shift_JIS")
        AppLogger.info("RcParser", "Using ICU4J Shift_JIS charset for RC Address.")
        forName
    } catch (t: Throwable) {
        AppLogger.warn("RcParser", "ICU4J Shift_JIS lookup failed (${t.message}), falling back to platform default Shift_JIS.")
        try {
            val forName = Charset.forName("Shift_JIS")
            AppLogger.info("RcParser", "Using platform default Shift_JIS charset for RC Address.")
            forName
        } catch (e: Exception) {
            AppLogger.error("RcParser", "Platform default Shift_JIS charset lookup also failed, falling back to ISO-8859-1", e)
            StandardCharsets.ISO_8859_1
        }
    }

    /**
     * DF3 parsing result.
     */
    class RcDf3ParsedData(
        val checkCodeRawData: ByteArray?, // tag 0xDA
        val certificateRawData: ByteArray?   // tag 0xDB
    ) {
        // --- Manual implementation for array content comparison ---
        override fun equals(other: Any?): Boolean {
            // Array properties need content comparison, because the data-class default would
            // compare references.
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as RcDf3ParsedData

            if (!bytesEqual(this.checkCodeRawData, other.checkCodeRawData)) return false
            @Suppress("RedundantIf")
            if (!bytesEqual(this.certificateRawData, other.certificateRawData)) return false // Compare certificateRawData

            return true
        }

        /**
         * This must agree with equals, so it hashes array contents. A null array contributes 0.
         */
        override fun hashCode(): Int {
            var result = checkCodeRawData?.contentHashCode() ?: 0
            result = 31 * result + (certificateRawData?.contentHashCode() ?: 0) // Include certificateRawData
            return result
        }

        private fun bytesEqual(a: ByteArray?, b: ByteArray?): Boolean {
            if (a == null && b == null) return true
            if (a == null || b == null) return false
            return a.contentEquals(b)
        }

        override fun toString(): String {
            return "RcDf3ParsedData(checkCodeRawData=${checkCodeRawData?.contentToString()}, certificateRawData=${certificateRawData?.contentToString()})"
        }
    }

    /**
     * Parses decrypted RC address data.
     * Returns null if any critical error occurs during the parsing process.
     * @param decryptedBytes Decrypted contiguous byte array containing Tags D2, D3, D4.
     * @return Populated ParsedRcAddress object or null on parsing error.
     */
    fun parseRcAddress(decryptedBytes: ByteArray): ParsedRcAddress? {
        // Empty input yields null rather than an address whose fields are all null.
        if (decryptedBytes.isEmpty()) {
            return null
        }

        var addressDate: String? = null
        var cityCode: String? = null
        var addressText: String? = null

        try {
            parseBerTlvData(
                decryptedBytes,
                cardType = JapaneseCardType.RESIDENCE_CARD,
                processTlv = { tagInt, value ->
                    when (tagInt) {
                        // For example, "20240115" becomes "2024-01-15". Any other shape is passed
                        // through unchanged.
                        0xD2 -> addressDate = formatDate(JpCardReaderUtil.decodeField(value, "RC Addr Date", JpCardReaderUtil.asciiCharset))
                        0xD3 -> cityCode = JpCardReaderUtil.decodeField(value, "RC City Code", JpCardReaderUtil.asciiCharset)?.trim()
                        // The address text alone is Shift_JIS. The date and city code are ASCII.
                        0xD4 -> addressText = JpCardReaderUtil.decodeField(value, "RC Addr Text", shiftJis)
                    }
                }
            )
        } catch (e: Exception) {
            // Any failure discards fields that were already decoded. A partial address is never
            // returned.
            AppLogger.error("RcParser", "Error parsing Address TLV: ${e.message}", e)
            return null
        }

        // Returns null only when none of D2, D3 or D4 was present. Tags other than these are
        // ignored.
        return if (addressDate != null || cityCode != null || addressText != null) {
            ParsedRcAddress(
                registrationDate = addressDate,
                cityCode = cityCode,
                addressText = addressText
            )
        } else {
            null
        }
    }

    /**
     * Exception class to gracefully stop parsing from within the TLV callback logic.
     */
    private class StopParsingException : Exception()

    /**
     * Parses "MF/EF01" data to extract specification version information.
     * Tag: 'C0'.
     *
     * @param rawData The raw bytes read from MF/EF01.
     * @return A string representation of the specification version, or null if not found.
     */
    fun parseSpecVersion(rawData: ByteArray): String? {
        if (rawData.isEmpty()) return null
        var specVersion: String? = null
        try {
            // The callback throws StopParsingException at the first C0 tag. parseBerTlvData
            // catches that throw, so any later malformed bytes are never read.
            parseBerTlvData(
                rawData,
                cardType = JapaneseCardType.RESIDENCE_CARD,
                processTlv = { tagInt, value ->
                    if (tagInt == 0xC0) {
                        specVersion = JpCardReaderUtil.decodeField(value, "RC Spec Version", JpCardReaderUtil.asciiCharset)
                        // Stop parsing after finding the required tag using the private exception
                        throw StopParsingException()
                    }
                    // All other tags are ignored here
                }
            )
        } catch (e: StopParsingException) {
            // Expected termination, ignore
        } catch (e: Exception) {
            AppLogger.error("RcParser", "Error parsing MF/EF01", e)
            // Log and return null.
            specVersion = null
        }
        /**
         * Null if C0 is absent, if decoding failed, or if the TLV structure broke before C0 was
         * reached.
         */
        return specVersion
    }

    /**
     * Parses "MF/EF02" data to extract the residence card type/status.
     * Tag: 'C1'.
     *
     * @param rawData The raw bytes read from MF/EF02.
     * @return A string representation of the card type,
     * or null if data is invalid or tag is missing.
     */
    fun parseCardType(rawData: ByteArray): String? {
        if (rawData.isEmpty()) return null
        var cardType: String? = null
        try {
            // The first C1 tag wins, for the same reason as in parseSpecVersion.
            parseBerTlvData(
                rawData,
                cardType = JapaneseCardType.RESIDENCE_CARD,
                processTlv = { tagInt, value ->
                    if (tagInt == 0xC1) {
                        cardType = JpCardReaderUtil.decodeField(value, "RC Card Type", JpCardReaderUtil.asciiCharset)
                        // Stop parsing after finding the required tag using the private exception
                        throw StopParsingException()
                    }
                    // All other tags are ignored here
                }
            )
        } catch (e: StopParsingException) {
            // Expected termination, ignore
        } catch (e: Exception) {
            AppLogger.error("RcParser", "Error parsing MF/EF02", e)
            // Log and return null.
            cardType = null
        }
        return cardType
    }

    // --- Private Helper Methods ---

    /**
     * Parses the raw byte array containing only DF3 TLV data (0xDA, 0xDB).
     * Expects 1-byte tags with BER-encoded lengths.
     *
     * @param rawData Raw byte array of the DF3 file's effective data (without outer wrappers).
     *                Returns empty result if data is empty.
     * @param originalCardType The card type used for the header in error reporting.
     * @return A Result containing successfully extracted raw byte arrays or an error.
     */
    fun parseDf3Data(rawData: ByteArray, originalCardType: JapaneseCardType) : Result<RcDf3ParsedData, JapaneseCardReaderError> {
        // Empty data counts as success with both fields null, not as a failure.
        if (rawData.isEmpty()) {
            return Result.Success(RcDf3ParsedData(null, null)) // Return empty result
        }

        var checkCodeRawData: ByteArray? = null
        var certificateRawData: ByteArray? = null
        var parsingError: JapaneseCardReaderError? = null // Variable to store potential error

        try {
            parseBerTlvData(
                rawData,
                cardType = originalCardType,
                processTlv = { tagInt, value ->
                    when (tagInt) {
                        // A repeated tag overwrites the earlier value, so the last occurrence
                        // wins.
                        0xDA -> checkCodeRawData = value
                        0xDB -> certificateRawData = value
                    }
                }
            )
        } catch(e: JapaneseCardReaderError) { // Catch typed errors thrown by parseBerTlvData
            // Errors are returned as Result.Failure and never thrown to the caller.
            parsingError = e
        } catch(e: Exception) { // Catch other unexpected exceptions
            parsingError = JapaneseCardReaderError.DataParsingError(originalCardType, "Unexpected error DF3 TLV: ${e.message}")
        }

        // Return success or failure based on parsing outcome
        return if (parsingError != null) {
            Result.Failure(parsingError)
        } else {
            Result.Success(RcDf3ParsedData(checkCodeRawData, certificateRawData))
        }
    }

    /**
     * Extracts a TLV value for a specific tag, assuming 1-byte tag and 2-byte length.
     * Performs basic validation. Logs errors.
     */
    fun extractTlvValue(data: ByteArray?, expectedTag: Int, tagName: String): ByteArray? {
        if (data == null || data.isEmpty()) return null

        // Check for 1-byte tag
        if (data.size < 4) return null
        if ((data[0].toInt() and 0xFF) != expectedTag) return null
        // Only the 0x82 form is accepted here, so a length under 256 encoded minimally is
        // rejected.
        if ((data[1].toInt() and 0xFF) != 0x82) return null // Must be 2-byte length

        // For example, bytes 00 0A give a length of 10, so the total must be 14.
        val length = ((data[2].toInt() and 0xFF) shl 8) or (data[3].toInt() and 0xFF)
        val expectedTotalLength = 4 + length // Tag(1) + Len(2) + Value

        // Trailing bytes beyond the value are logged but tolerated. The value is cut at the
        // declared length.
        if (expectedTotalLength != data.size) {
            AppLogger.error("RcParser", "$tagName size mismatch: Expected=$expectedTotalLength, Actual=${data.size}", null)
            // Depending on strictness, could return null here. For now, proceed.
        }
        // Use copyOfRange based on expected length, checking bounds
        if (length < 0 || expectedTotalLength > data.size) {
            AppLogger.error("RcParser", "$tagName length error: Len=$length, Avail=${data.size - 4}", null)
            return null // Length invalid or exceeds available data
        }

        return if (length > 0) data.copyOfRange(4, expectedTotalLength) else ByteArray(0)
    }


    private fun formatDate(rawDate: String?): String? {
        // The all-digits test also guarantees that the substrings below are in range.
        return if (rawDate?.length == 8 && rawDate.all { it.isDigit() }) {
            try {
                "${rawDate.substring(0,4)}-${rawDate.substring(4,6)}-${rawDate.substring(6,8)}"
            } catch (e: Exception) { rawDate }
        } else rawDate
    }

    /**
     * Shared BER-TLV parser passing each raw Int tag and its value to [processTlv].
     * Leading 0x00/0xFF padding bytes are skipped; a [StopParsingException] thrown by
     * [processTlv] ends parsing without error.
     * Throws JapaneseCardReaderError on parsing errors.
     *
     * @param data Raw BER-TLV data byte array.
     * @param cardType The card type context for error reporting.
     * @param processTlv A lambda function to be called for each parsed TLV (tag as Int, value as ByteArray).
     */
    @OptIn(ExperimentalStdlibApi::class)
    private fun parseBerTlvData(data: ByteArray, cardType: JapaneseCardType, processTlv: (tagInt: Int, value: ByteArray) -> Unit) {
        if (data.isEmpty()) {
            return
        }
        val inputStream = ByteArrayInputStream(data)
        var tlvCount = 0
        try {
            while (inputStream.available() > 0) {
                // mark(1) lets reset() go back to the first byte that is not padding, so that byte
                // is read again as the tag.
                inputStream.mark(1)
                var potentialTagByte = inputStream.read()
                // 0x00 and 0xFF are skipped only between TLVs, never inside one.
                while (potentialTagByte != -1 && (potentialTagByte == 0x00 || potentialTagByte == 0xFF)) {
                    inputStream.mark(1)
                    potentialTagByte = inputStream.read()
                }
                // Input that is entirely padding ends parsing cleanly with no callbacks.
                if (potentialTagByte == -1) break
                inputStream.reset()
                // The offset is taken after padding, so error positions point at the tag byte.
                val startPos = data.size - inputStream.available()
                tlvCount++

                val readTagByte = inputStream.read()
                if (readTagByte == -1) throw EOFException("EOF reading tag at $startPos")
                // Unreachable after padding skipping, and kept as a guard.
                if (readTagByte == 0x00) throw JapaneseCardReaderError.DataParsingError(cardType, "Invalid TLV tag 0x00 at $startPos")

                val availAfterTag = inputStream.available()
                val (length, lengthBytes) = readLength(inputStream, cardType)
                val availAfterLength = inputStream.available()

                // A declared length larger than the remaining bytes fails the whole parse, not
                // just this TLV.
                if (length > availAfterLength) throw JapaneseCardReaderError.DataParsingError(cardType, "Value OOB Tag 0x${readTagByte.toString(16)}. Len=$length, Avail=${availAfterLength}")

                val valueBytes = ByteArray(if (length > 0) length else 0)
                if (length > 0) {
                    val bytesReadActual = inputStream.read(valueBytes)
                    if (bytesReadActual != length) throw EOFException("Could not read full value ($bytesReadActual/${length} bytes) for tag 0x${readTagByte.toString(16)}")
                }
                // Only the first 40 hex characters (20 bytes) are logged, to keep the value out of
                // full logs.
                AppLogger.debug("RcParser", "  BER-TLV #$tlvCount: Tag=0x${readTagByte.toString(16).uppercase(Locale.ROOT)}, Len=$length (${lengthBytes}b), Val=${valueBytes.toHexString().take(40)}...")
                processTlv(readTagByte, valueBytes)
            }
        } catch (e: StopParsingException) {
            AppLogger.debug("RcParser", "Parsing intentionally stopped.")
        } catch (e: EOFException) {
            AppLogger.error("RcParser", "EOFException during BER-TLV parsing.", e)
            throw JapaneseCardReaderError.DataParsingError(cardType, "Premature EOF: ${e.message}")
        } catch (e: IOException) {
            AppLogger.error("RcParser", "IOException during BER-TLV parsing.", e)
            throw JapaneseCardReaderError.DataParsingError(cardType, "IOException: ${e.message}")
        } catch (e: JapaneseCardReaderError) {
            throw e // Re-throw typed errors
        } catch (e: Exception) {
            AppLogger.error("RcParser", "Unexpected exception in parseBerTlvData", e)
            throw JapaneseCardReaderError.UnexpectedError(e)
        }
    }


    /**
     * Reads BER length field.
     * Returns the length and the number of bytes used to encode it.
     * Non-minimal long forms (0x81, 0x82) are accepted with a warning.
     */
    private fun readLength(stream: ByteArrayInputStream, cardType: JapaneseCardType): Pair<Int, Int> {
        // Multi-byte tags are not supported. The byte after the tag is always treated as the
        // length.
        val firstByte = stream.read(); if (firstByte == -1) throw EOFException("EOF reading length byte.")
        return when {
            // Short form: Length is the byte itself (0-127)
            (firstByte and 0x80) == 0 -> Pair(firstByte, 1)

            // Long form - 1 byte length: 0x81, followed by 1 byte specifying the length (128-255)
            firstByte == 0x81 -> {
                val lengthByte = stream.read()
                if (lengthByte == -1) throw EOFException("EOF after 0x81.")
                // Non-minimal encodings are accepted, so lenient card data still parses.
                if (lengthByte <= 0x7F) {
                    AppLogger.warn("RcParser", "Non-minimal BER length: 0x81 used for $lengthByte")
                }
                Pair(lengthByte, 2)
            }

            // Long form - 2 bytes length: 0x82, followed by 2 bytes specifying the length (256-65535)
            firstByte == 0x82 -> {
                val len1 = stream.read(); val len2 = stream.read()
                if (len1 == -1 || len2 == -1) throw EOFException("EOF after 0x82.")
                // For example, 01 2C gives 300.
                val calculatedLen = (len1 shl 8) or len2
                if (calculatedLen <= 0xFF) {
                    AppLogger.warn("RcParser", "Non-minimal BER length: 0x82 used for $calculatedLen")
                }
                Pair(calculatedLen, 3)
            }

            // Unsupported/Invalid lengths (0x80 indefinite, 0x83, 0x84, etc.)
            else -> throw JapaneseCardReaderError.DataParsingError(cardType, "Unsupported length byte 0x${firstByte.toString(16)}")
        }
    }
}
