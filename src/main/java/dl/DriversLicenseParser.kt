/*
 * Turns the raw elementary-file bytes read from a Japanese driver's license card into structured
 * data: license fields, change records, signature, gaiji bitmaps and the face photo. Each file is
 * walked by forEachTlv, which skips 0x00/0xFF padding, reads one-byte tags (plus the two-byte
 * 5F40) with short-form or 0x82 lengths, and hands each value to a callback. Text values pass
 * through decodeValue or decodeWithGaiji; the latter wraps bytes in ISO-2022-JP shift sequences
 * and turns gaiji code points into "[FFF1]"-style placeholders. Era dates (GYYMMDD) become
 * YYYY-MM-DD. The object keeps no mutable state of its own, so parseLicense, parseGaijiCharacters
 * and extractPhoto can be called independently.
 */
package dl

import logging.AppLogger
import app.nfc.jpcard.JpCardReaderUtil
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.ChangeRecord
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.DriversLicenseData
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.DriversLicenseInfo
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.GaijiCharacter
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result
import java.util.regex.Pattern

object DriversLicenseParser {

    /**
     * Matches one bracketed span with no nested brackets and captures its inner text; it is used
     * to find the old name inside the decoded name field, where gaiji placeholders such as
     * "[FFF1]" also appear.
     */
    private val bracketPattern = Pattern.compile("\\[([^\\[\\]]+)]")

    /**
     * A gaiji found while scanning a text value: position is the index of its two-byte word, which
     * decodeWithGaiji compares with the character index of the decoded string; hexCode is the code
     * point as four uppercase hex digits, e.g. "FFF3".
     */
    private data class NonStandardChar(val position: Int, val hexCode: String)

    /**
     * Builds a fresh DriversLicenseInfo from the raw files; empty files are skipped, so their
     * fields keep whatever DriversLicenseInfo() set them to. Malformed TLV data ends the walk of
     * that file only, leaving fields parsed so far in place. When a tag repeats, the later value
     * overwrites the earlier one.
     */
    fun parseLicense(rawData: DriversLicenseData): DriversLicenseInfo {
        val dl = DriversLicenseInfo()

        // Parse EF01 (Basic Data)
        if (rawData.df1Ef01RawData.isNotEmpty()) {
            // Tag names here come from toString(16) without zero padding, so they match the
            // two-digit keys in parseBasicField only for tags 0x10 and above; tag 0x5F40 yields
            // "5F40", which has no case there.
            forEachTlv(rawData.df1Ef01RawData) { tagValue, value ->
                val tagHex = tagValue.toString(16).uppercase()
                parseBasicField(dl, tagHex, value, "EF01 Basic")
            }
        }

        // Parse EF02 (Domicile)
        if (rawData.df1Ef02RawData.isNotEmpty()) {
            forEachTlv(rawData.df1Ef02RawData) { tagValue, value ->
                val tagHex = tagValue.toString(16).uppercase()
                // Only tag 0x41 is read from EF02; any other tag is dropped without a log line.
                if (tagHex == "41") { // TLV 0x41 is Domicile
                    dl.domicile = decodeWithGaiji(value, "EF02 Domicile ($tagHex)")
                }
            }
        }

        // Parse EF04 (Basic Data Changes)
        parseChangeRecords(rawData.df1Ef04RawData, dl.changes, "EF04 Changes")

        // Parse EF06 (Domicile Changes)
        parseChangeRecords(rawData.df1Ef06RawData, dl.domicileChanges, "EF06 Domicile Changes")

        // Parse EF07 (Signature)
        if (rawData.df1Ef07SignatureRawData.isNotEmpty()) {
            // Only tag B1 carries the signature data.
            forEachTlv(rawData.df1Ef07SignatureRawData) { tagValue, value ->
                val tagHex = tagValue.toString(16).uppercase()
                // Each B1 overwrites signatureData, so with several B1 tags only the last one
                // survives.
                parseSignatureField(dl, tagHex, value)
            }
        }
        return dl

    }

    /**
     * Gaiji bitmaps are handled apart from parseLicense: callers pass EF03 and EF05 separately and
     * get one list, EF03 entries first, each file in its on-card order. An empty file adds
     * nothing.
     */
    fun parseGaijiCharacters(df1Ef03Data: ByteArray, df1Ef05Data: ByteArray
    ): List<GaijiCharacter> {
        val characters = mutableListOf<GaijiCharacter>()

        AppLogger.instance.debug("DlParser","Starting Gaiji (non-standard character) parsing...")

        // --- Define expected tags and corresponding hex codes ---
        // Note: These mappings assume the TLV structure parsed by forEachTlv is [Tag][Len][Value]
        // where Value contains [Dimension Byte][Bitmap Data].

        // Group 1: DF1/EF03 (Expected Tags: 48, 49) -> Hex Codes: FFF1, FFF2
        val expectedTags1 = mapOf("48" to "FFF1", "49" to "FFF2")

        // Group 2: DF1/EF05 (Expected Tags: A1-A5) -> Hex Codes: FFF3-FFF7
        val expectedTags2 = mapOf(
            "A1" to "FFF3", "A2" to "FFF4", "A3" to "FFF5", "A4" to "FFF6", "A5" to "FFF7"
        )


        if (df1Ef03Data.isNotEmpty()) {
            AppLogger.instance.debug("DlParser", "Parsing DF1/EF03 for Gaiji 1-2...")
            characters.addAll(parseGaijiEntries(df1Ef03Data, expectedTags1, "DF1/EF03"))
        } else {
            AppLogger.instance.debug("DlParser", "DF1/EF03 is empty. No Gaiji 1-2 to parse.")
        }


        if (df1Ef05Data.isNotEmpty()) {
            AppLogger.instance.debug("DlParser", "Parsing DF1/EF05 for Gaiji 3-7...")
            characters.addAll(parseGaijiEntries(df1Ef05Data, expectedTags2, "DF1/EF05"))
        } else {
            AppLogger.instance.debug("DlParser", "DF1/EF05 is empty. No Gaiji 3-7 to parse.")
        }

        AppLogger.instance.debug("DlParser", "Gaiji parsing completed. Found ${characters.size} non-standard character(s).")
        return characters
    }


    /**
     * Walks one gaiji file and turns each expected tag into a GaijiCharacter whose hexCode comes
     * from expectedTags, e.g. tag A3 in EF05 becomes FFF5. The value is one size byte followed by
     * bitmap bytes, and the image is taken as square with that side length. Unknown tags and empty
     * values are logged and skipped without stopping the walk.
     */
    private fun parseGaijiEntries(
        efData: ByteArray,
        expectedTags: Map<String, String>,
        efName: String
    ): List<GaijiCharacter> {
        val results = mutableListOf<GaijiCharacter>()

        // A file of only 0x00/0xFF bytes would give no TLVs in forEachTlv anyway; this check
        // returns early with a clearer log line.
        if (efData.isEmpty() || efData.all { it == 0x00.toByte() || it == 0xFF.toByte() }) {
            AppLogger.instance.debug("DlParser", "$efName contains only padding bytes. No Gaiji to parse.")
            return results // Skip if empty or only padding
        }

        forEachTlv(efData) { tagValue, value ->
            val tagHex = String.format("%02X", tagValue)
            // Tags are formatted with %02X here, so 0x48 gives "48" and 0x0A would give "0A",
            // matching the two-digit keys of expectedTags.
            val expectedHexCode = expectedTags[tagHex]

            if (expectedHexCode != null) {

                if (value.isNotEmpty()) {
                    // %02X on a Byte prints its unsigned value, so a negative byte such as 0x80
                    // becomes "80", and parsing that back in base 16 gives 128; likewise 0x10
                    // gives a 16 x 16 image.
                    val dimensionByteHex = String.format("%02X", value[0])
                    // Convert the hex string to a decimal integer (Base 16)
                    // Result for "19" would be 25
                    val dimension = dimensionByteHex.toIntOrNull(16)

                    if (dimension != null) {
                        val imageHeightPixels = dimension

                        // The rest of the value is the bitmap data
                        val bitmapData = if (value.size > 1) {
                            value.copyOfRange(1, value.size)
                        } else {
                            byteArrayOf() // Empty if only dimension byte was present
                        }

                        AppLogger.instance.debug(
                            "DlParser",
                            "  $efName Tag $tagHex \u2192 Hex Code $expectedHexCode: " +
                                    "Dimensions=${imageHeightPixels}x${imageHeightPixels}, " +
                                    "Bitmap Size=${bitmapData.size} bytes")

                        // Create a TIFF container for the bitmap
                        val tiffBitmap = if (bitmapData.isNotEmpty()) {
                            // TiffEncoder receives width and height both equal to the size byte; a
                            // null result is logged and stored as a null tiffData while bitmapData
                            // still keeps the raw bytes. An empty bitmap skips encoding entirely.
                            val tiffData = TiffEncoder().encode(bitmapData, imageHeightPixels, imageHeightPixels)
                            if (tiffData != null) {
                                AppLogger.instance.debug("DlParser", "  Successfully created TIFF container for $expectedHexCode (${tiffData.size} bytes)")
                            } else {
                                AppLogger.instance.info("DlParser", "  Failed to create TIFF container for $expectedHexCode")
                            }
                            tiffData
                        } else {
                            null
                        }

                        val gaijiCharacter = GaijiCharacter(
                            hexCode = expectedHexCode,
                            tagHex = tagHex,
                            dimensions = imageHeightPixels,
                            bitmapData = bitmapData,
                            tiffData = tiffBitmap
                        )
                        results.add(gaijiCharacter)

                    } else {
                        // Handle case where the byte was not a valid hex digit
                        AppLogger.instance.error(
                            "DlParser",
                            "$efName Tag $tagHex: Could not parse dimensions byte 0x$dimensionByteHex as integer.",
                            null
                        )
                    }
                } else {
                    AppLogger.instance.error("DlParser",
                        "$efName Tag $tagHex: Value is empty. Expected at least 1 byte for dimensions.", null)
                }
            } else {
                // Tags outside expectedTags, e.g. a 49 found in EF05, are logged at info level and
                // skipped.
                AppLogger.instance.info("DlParser",
                    "$efName: Unexpected TLV Tag 0x$tagHex. Expected one of: ${expectedTags.keys.joinToString(", ")}. Skipping.")

            }
        }
        return results
    }

    /**
     * Pulls the image bytes out of a photo TLV laid out as 5F 40, then 82 LL LL, then an optional
     * 01 byte, then the image. Every parse problem returns a Failure with a DataParsingError for
     * DRIVER_LICENSE, and exceptions are caught into the same Failure. Worked example: 5F 40 82 00
     * 05 01 AA BB CC DD gives length 5; the 01 is skipped, and the result is AA BB CC DD.
     */
    fun extractPhoto(tlvData: ByteArray): Result<ByteArray, JapaneseCardReaderError> {
        try {
            // Expected Tag is 5F 40
            if (tlvData.size < 2 || tlvData[0] != 0x5F.toByte() || tlvData[1] != 0x40.toByte()) {
                // copyOfRange stops at the array size, so a one-byte input reports just that byte
                // as the found tag.
                val foundTag = JpCardReaderUtil.toHexString(tlvData.copyOfRange(0, minOf(2, tlvData.size)))
                AppLogger.instance.error("DlParser", "Photo TLV missing expected Tag 5F40. Found: $foundTag", null)
                return Result.Failure(JapaneseCardReaderError.DataParsingError(
                    JapaneseCardType.DRIVER_LICENSE,
                    "Photo Tag 5F40 not found (Found: $foundTag)"))
            }

            var offset = 2 // Move past tag

            // With exactly two bytes there is no length byte at all, so the input is rejected here
            // before parseTlvLength runs.
            if (offset >= tlvData.size) {
                AppLogger.instance.error("DlParser", "Truncated Photo TLV after Tag", null)
                return Result.Failure(JapaneseCardReaderError.DataParsingError(
                    JapaneseCardType.DRIVER_LICENSE,
                    "Truncated Photo TLV after Tag"))
            }

            val lengthInfo = parseTlvLength(tlvData, offset)
            // parseTlvLength also accepts short-form lengths, but the photo requires the
            // three-byte 0x82 form; a short form such as 0x7F consumes one byte and is rejected
            // here.
            if (lengthInfo == null || lengthInfo.first < 0 || lengthInfo.second != 3) { // Expect 82 LL LL
                AppLogger.instance.error("DlParser", "Failed to parse expected Photo TLV Length (82 LL LL) at offset $offset. Result: $lengthInfo", null)
                return Result.Failure(JapaneseCardReaderError.DataParsingError(
                    JapaneseCardType.DRIVER_LICENSE,
                    "Failed to parse Photo TLV Length (Expected 82 LL LL format)"))
            }
            var dataLength = lengthInfo.first
            offset += lengthInfo.second // Move past length bytes

            // The declared length must fit inside the array; bytes after the value are allowed and
            // ignored.
            if (offset > tlvData.size || offset + dataLength > tlvData.size) {
                AppLogger.instance.error("DlParser", "Photo TLV Value Out Of Bounds. ValueOffset=$offset, DataLen=$dataLength, Total=${tlvData.size}", null)
                return Result.Failure(JapaneseCardReaderError.DataParsingError(
                    JapaneseCardType.DRIVER_LICENSE,
                    "Photo TLV data out of bounds"))
            }

            // A zero length returns an empty array as success before tlvData[offset] is read,
            // since that offset may equal the array size.
            if (dataLength == 0) return Result.Success(byteArrayOf())

            // An optional Tag 01 byte may precede the image data; skip it.
            val imageDataTagIndicator: Byte = 0x01
            // The 01 marker counts toward the declared length, so when it is present the image is
            // one byte shorter than LL LL.
            if (tlvData[offset] == imageDataTagIndicator) {
                offset += 1
                dataLength--
            }

            if (dataLength < 0) {
                AppLogger.instance.error("DlParser", "Calculated actual image length is negative ($dataLength).", null)
                return Result.Failure(JapaneseCardReaderError.DataParsingError(
                    JapaneseCardType.DRIVER_LICENSE,
                    "Invalid calculated image length"))
            }

            // --- Bounds Check for Copying Actual Data ---
            if (offset > tlvData.size || offset + dataLength > tlvData.size) {
                AppLogger.instance.error("DlParser", "Actual Photo Image Value Out Of Bounds. ImageOffset=$offset, ImageLen=$dataLength, Total=${tlvData.size}", null)
                return Result.Failure(JapaneseCardReaderError.DataParsingError(
                    JapaneseCardType.DRIVER_LICENSE,
                    "Actual photo image data out of bounds"))
            }

            // --- Extract Actual Photo Data ---
            val photoData = if (dataLength > 0) {
                tlvData.copyOfRange(offset, offset + dataLength)
            } else {
                byteArrayOf()
            }

            return Result.Success(photoData)

        } catch (e: Exception) {
            // Exceptions, including index errors, become a Failure, so callers receive a Result
            // instead of an exception.
            AppLogger.instance.error("DlParser", "Exception during Photo TLV extraction", e)
            return Result.Failure(JapaneseCardReaderError.DataParsingError(
                JapaneseCardType.DRIVER_LICENSE,
                "Exception extracting photo data: ${e.message}"))
        }
    }

    // Decodes the card's GYYMMDD date format, where G is the Japanese era code and YY the year within that era,
    // into YYYY-MM-DD
    private fun parseJapaneseDate(dateStr: String?): String?
    {
        // Anything other than exactly seven characters, null included, gives null.
        if (dateStr == null || dateStr.length != 7) return null

        val digits = dateStr.substring(1)
        // All zeros under an era code 1..5, e.g. "4000000", means no date and gives null. Zeros
        // under any other first character fall through and are rejected by the month check.
        if (digits == "000000" && dateStr.first().digitToIntOrNull() in 1..5) return null


        // Loop through the string, skipping '*' characters
        for (i in dateStr.indices) {
            // Parsing runs at the first index that is not '*' and always reads the whole string at
            // fixed positions, so a '*' anywhere makes toInt throw and yields null; a string of
            // only '*' ends the loop and returns null below.
            if (dateStr[i] == '*') {
                continue // Skip the filler character
            }

            // Worked example: "4300115" gives era 4, year 30, month 01 and day 15, so 1988 + 30 =
            // 2018 and the result is "2018-01-15".
            try {
                // Extract components based on the defined pattern
                // Era code is the character at index 0
                val eraCode = dateStr.substring(0, 1).toInt()

                // Year is the next two digits (index 1 and 2)
                val yearTwoDigits = dateStr.substring(1, 3).toInt()

                // Month is the next two digits (index 3 and 4)
                val month = dateStr.substring(3, 5).toInt()

                // Day is the next two digits (index 5 and 6)
                val day = dateStr.substring(5, 7).toInt()


                // Validate month and day (basic check for sanity)
                if (month !in 1..12 || day !in 1..31) {
                    // Month and day are checked only against 1..12 and 1..31 separately, so day 31
                    // in a 30-day month still passes.
                    AppLogger.instance.info("DlParser","Invalid MM ($month) or DD ($day) in GYYMMDD: $dateStr", null)
                    return null
                }

                // Pad month and day for YYYY-MM-DD format
                val formattedMonth = String.format("%02d", month)
                val formattedDay = String.format("%02d", day)

                // Era start offsets are hardcoded
                val gregorianYear = when (eraCode) {
                    // Year 01 of an era maps to the offset plus one, e.g. era 5 with year 01 gives
                    // 2018 + 1 = 2019.
                    1 -> 1867 + yearTwoDigits // Meiji
                    2 -> 1911 + yearTwoDigits // Taisho
                    3 -> 1925 + yearTwoDigits // Showa
                    4 -> 1988 + yearTwoDigits // Heisei
                    5 -> 2018 + yearTwoDigits // Reiwa
                    else -> return null // Unsupported era
                }

                return "%04d-%s-%s".format(gregorianYear, formattedMonth, formattedDay)
            } catch (e: NumberFormatException) {
                AppLogger.instance.warn("DlParser","Failed to parse GYYMMDD numeric components: $dateStr", e)
                return null
            } catch (e: Exception) {
                AppLogger.instance.error("DlParser","Unexpected error parsing GYYMMDD: $dateStr", e)
                return null
            }
        }
        return null
    }

    /**
     * Chooses a decoding by tag name. Tags compare as strings, so the range checks are
     * lexicographic: "5A" and "8F" fall in 51..97, as does a one-character name such as "6" from
     * an unpadded tag. An empty value returns "" rather than null for every tag.
     */
    private fun decodeValue(hexTag: String, value: ByteArray, efName: String): String? {
        // if there's no data, return an empty string
        if (value.isEmpty()) {
            return ""
        }

        return when {
            // 1. Tag 50 is returned as raw hex
            hexTag == "50" -> {
                JpCardReaderUtil.toHexString(value)
            }

            // 2. Change records (first byte is skipped)
            hexTag >= "51" && hexTag <= "97" -> {
                // The first byte of a change record is dropped before decoding; with a one-byte
                // value nothing is left, so decodeWithGaiji returns null.
                decodeWithGaiji(value.copyOfRange(1, value.size), "$efName Change Record (${hexTag})")
            }

            // 3. Text fields that may contain Gaiji
            hexTag in listOf("12", "13", "14", "15", "17", "1A", "1C", "1D", "1E", "1F", "20", "41") -> {
                decodeWithGaiji(value, "$efName Field $hexTag")
            }

            //  4. Date Fields: GYYMMDD
            hexTag in listOf("16", "18", "1B") || hexTag in "22".."33" -> {
                // Date tags 16, 18, 1B and anything from "22" to "33" in string order are read as
                // ASCII and then converted; a failed ASCII decode and an invalid date both give
                // null.
                val rawDecoded = decodeText(value, "$efName Date $hexTag (Raw GYYMMDD)")
               return if (rawDecoded != null) {
                    parseJapaneseDate(rawDecoded)
                } else {
                    null // If even the raw decoding fails
                }
            }

            // 5. Standard Text Fields
            hexTag in listOf("19", "21") || hexTag in listOf("B4", "B5") -> {
                decodeText(value, "$efName Field $hexTag")
            }


            // 6. Fallback for any unknown tags - return raw hex
            else -> {
                // Tags 45 and 46 return raw hex without a log line; other unknown tags are logged
                // first.
                if(hexTag !in listOf("45", "46"))
                {
                    AppLogger.instance.info("DlParser", "Unhandled Tag 0x$hexTag in $efName. Returning raw hex.", null)
                }
                JpCardReaderUtil.toHexString(value)
            }
        }
    }

    private fun decodeText(bytes: ByteArray, context: String): String? {
        // Decodes with the ASCII charset from JpCardReaderUtil; the result is nullable, and
        // callers store null as the field value.
        return JpCardReaderUtil.decodeField(bytes, context, JpCardReaderUtil.asciiCharset)
    }

    // this is used when the field can contain non-standard characters (Gaiji)
    private fun decodeWithGaiji(value: ByteArray?, context: String): String? {
        // A null or empty value gives null; a value of only padding gives an empty byte array,
        // which is still passed to decodeField.
        val extractionResult = extractGaijiChars(value) ?: return null
        val (modifiedValue, nonStandardChars) = extractionResult

        // If no non-standard characters were found, do a simple decode
        if (nonStandardChars.isEmpty()) {
            // The bytes were already wrapped in the shift sequences by extractGaijiChars when
            // their count was even, so they decode directly.
            return JpCardReaderUtil.decodeField(modifiedValue, context, JpCardReaderUtil.iso2022JpCharset)
        }

        // decode the string with the  ISO-2022-JP charset
        val decodedString = JpCardReaderUtil.decodeField(modifiedValue, context, JpCardReaderUtil.iso2022JpCharset)
            ?: return null // If decoding fails, we can't proceed.

        // --- Build the final string with [hex] placeholders for Gaiji ---
        val resultBuilder = StringBuilder()
        // charIndex always equals i and is compared with NonStandardChar.position, which counts
        // two-byte words, so the mapping relies on each word decoding to one character. Worked
        // example: bytes 30 21 FF F1 record a gaiji at position 1, become 30 21 21 21, decode to
        // two characters, and the second is replaced, giving the first character followed by
        // "[FFF1]".
        var charIndex = 0

        for (i in decodedString.indices) {
            val char = decodedString[i]

            // Find the non-standard character recorded at this character position.
            val nonStandardChar = nonStandardChars.find { it.position == charIndex}

            if (nonStandardChar != null) {

                resultBuilder.append("[${nonStandardChar.hexCode}]")
            } else {

                resultBuilder.append(char)
            }

            charIndex++
        }

        return resultBuilder.toString()
    }

    /**
     * An empty or all-padding file gives no records. Otherwise each TLV appends one ChangeRecord
     * to targetList in file order, after whatever the list already holds.
     */
    private fun parseChangeRecords(efData: ByteArray, targetList: MutableList<ChangeRecord>, efName: String) {
        if (efData.isEmpty()) return
        if (efData.any { it != 0xFF.toByte() && it != 0x00.toByte()}) {
            forEachTlv(efData) { tagValue, value ->
                addChangeRecord(efName, targetList, tagValue, value)
            }
        }
    }

    private fun addChangeRecord(
        efName: String,
        targetList: MutableList<ChangeRecord>,
        tagValue: Int,
        value: ByteArray
    )
    {
        val tagHex = tagValue.toString(16).uppercase()

        // Descriptions are looked up in CardConstants.changeTypeNames by unpadded uppercase tag;
        // an unlisted tag gets "Unknown Change" with its hex.
        val tagDesc = CardConstants.changeTypeNames()[tagHex] ?: "Unknown Change ($tagHex)"
        val rawValueHex = JpCardReaderUtil.toHexString(value)
        // The record keeps both the raw hex and the decoded text, so a null decode still leaves
        // the bytes available.
        val decodedValue = decodeValue(tagHex, value, efName)

        targetList.add(ChangeRecord(tagHex, tagDesc, decodedValue, rawValueHex))
    }

    /**
     * Calls action once per well-formed TLV, in order. A malformed tag, length or out-of-range
     * value stops the walk and returns normally, so callers keep what earlier callbacks produced.
     * Exceptions thrown by action are logged and the walk continues, except
     * JapaneseCardReaderError, which is rethrown to the caller.
     */
    private fun forEachTlv(
        data: ByteArray,
        action: (tagValue: Int, value: ByteArray) -> Unit
    ) {
        var offset = 0
        var tlvCount = 0
        try {
            while (offset < data.size) {
                tlvCount++
                val startOffset = offset

                // Skip leading padding
                while (offset < data.size && (data[offset] == 0x00.toByte() || data[offset] == 0xFF.toByte())) offset++
                if (offset >= data.size) break

                // parseTagHeader returns tag, class and bytes consumed; only the first and third
                // are used here. Padding was skipped just above, so the byte at offset is never
                // 0x00 or 0xFF.
                val tagInfo = parseTagHeader(data, offset)
                if (tagInfo == null || tagInfo.first < 0) {
                    AppLogger.instance.error("DlParser", "Failed to parse DL tag or invalid tag encountered at offset $offset. Stopping TLV parse.", null)
                    break
                }
                val tagValue = tagInfo.first
                val tagLength = tagInfo.third
                // tagLength is 1, or 2 for the 5F40 tag.
                offset += tagLength

                val tagHex = tagValue.toString(16).uppercase()
                // A tag with no room left for a length byte ends the walk.
                if (offset >= data.size) {
                    AppLogger.instance.error("DlParser", "Truncated data - expected length after tag 0x$tagHex at offset ${offset - tagLength}", null)
                    break
                }

                val lengthInfo = parseTlvLength(data, offset)
                if (lengthInfo == null || lengthInfo.first < 0) {
                    AppLogger.instance.error("DlParser", "Failed to parse DL length or invalid length for Tag 0x$tagHex at offset $offset", null)
                    break
                }
                val valueLength = lengthInfo.first
                offset += lengthInfo.second // Length bytes consumed

                // Boundary Checks
                if (offset > data.size || offset + valueLength > data.size) {
                    // A declared length running past the end stops the walk rather than handing on
                    // a partial value.
                    AppLogger.instance.error("DlParser", "Value Out-Of-Bounds for Tag 0x$tagHex. ValueOffset=$offset, DataLen=$valueLength, Total=${data.size}", null)
                    break
                }

                // Zero-length values are passed as empty arrays, so action can receive no bytes.
                val value = if (valueLength > 0) data.copyOfRange(offset, offset + valueLength) else byteArrayOf()
                offset += valueLength

                try {
                    action(tagValue, value)
                } catch (e: JapaneseCardReaderError) {
                    throw e
                } catch (e: Exception) {
                    AppLogger.instance.error("DlParser", "Error in action lambda for TLV Tag 0x$tagHex", e)
                }

                // Infinite Loop Prevention
                if(offset <= startOffset && tagLength > 0) {
                    AppLogger.instance.error("DlParser", "Parser did not advance for TLV #$tlvCount (Tag=0x$tagHex) at offset $startOffset. Breaking loop.", null)
                    break
                }
            }
        } catch (e: JapaneseCardReaderError) {
            throw e
        } catch (e: ArrayIndexOutOfBoundsException) {
            AppLogger.instance.error("DlParser", "ArrayIndexOutOfBoundsException during manual TLV parsing near offset $offset.", e)
        }
        catch (e: Exception) {
            AppLogger.instance.error("DlParser", "Unexpected exception during manual TLV parsing at offset $offset", e)
        }
    }

    /**
     * Stores one EF01 field on dl by tag. decodeValue runs for every tag but only the date cases
     * use it; the text cases decode again with decodeWithGaiji or decodeText. Tags without a case
     * here, such as 1A or 1C, are decoded and then dropped.
     */
    private fun parseBasicField(
        dl: DriversLicenseInfo,
        hexTag: String,
        value: ByteArray,
        efName: String
    ) {

        val decodedValue = decodeValue(hexTag, value, efName)

        when (hexTag) {
            "12" -> {
                val fullName = decodeWithGaiji(value, "$efName Field $hexTag")
                dl.name = fullName // Assign the full name (potentially with Gaiji placeholders)

                if (fullName != null) {
                    // Worked example: a decoded name "ABC[FFF1]D[XYZ]" first matches "FFF1", a
                    // gaiji placeholder that is skipped, then "XYZ", which becomes oldName. If no
                    // span qualifies, oldName is left as it was.
                    val matcher = bracketPattern.matcher(fullName)
                    // The first bracketed span in the decoded name that is not a gaiji
                    // placeholder such as [FFF1] is taken.
                    while (matcher.find()) {
                        val inner = matcher.group(1)
                        // FFFA is included because extractGaijiChars records that code point as a
                        // gaiji too.
                        if (inner != null && !inner.matches(Regex("FFF[1-7A]"))) {
                            // Assign only the content inside the brackets to oldName
                            dl.oldName = inner
                            break
                        }
                    }
                }
            }
            "13" -> dl.nicknameKana = decodeWithGaiji(value, "$efName Field $hexTag")
            "14" -> dl.alias = decodeWithGaiji(value, "$efName Field $hexTag")
            "15" -> dl.unifiedNameKana = decodeWithGaiji(value, "$efName Field $hexTag")
            "16" -> dl.birthDate = decodedValue
            "17" -> dl.address = decodeWithGaiji(value, "$efName Field $hexTag")
            "18" -> dl.issueDate = decodedValue
            "19" -> dl.refNo = decodeText(value, "$efName Field $hexTag")
            "1B" -> dl.expiryDate = decodedValue
            "21" -> dl.licenceNumber = decodeText(value, "$efName Field $hexTag")
        }
    }

    /**
     * EF07 holds the signature; B1's value is stored as raw bytes without decoding, and any other
     * tag is only logged.
     */
    private fun parseSignatureField(dl: DriversLicenseInfo, hexTag: String, value: ByteArray) {
        if (hexTag == "B1") {
            dl.signatureData = value
        } else {
            AppLogger.instance.info("DlParser", "Found unexpected TLV Tag 0x$hexTag in DF1/EF07", null)
        }
    }
    /**
     * Returns (tag, class, bytes consumed), null for an out-of-range offset or an exception, or
     * tag -1 for a padding byte. Only the two-byte tag 5F40 is recognised; every other byte,
     * including 5F followed by anything but 40, is a one-byte tag.
     */
    private fun parseTagHeader(data: ByteArray, offset: Int): Triple<Int, Int, Int>? {
        try {
            if (offset >= data.size) {
                AppLogger.instance.error("DlParser", "parseManualTagSimpleDl OOB at $offset", null); return null
            }
            val b1 = data[offset]
            val b1Int = b1.toInt() and 0xFF

            if (b1 == 0x5F.toByte() && offset + 1 < data.size && data[offset + 1] == 0x40.toByte()) {
                return Triple(0x5F40, 0, 2)
            }

            if (b1Int != 0x00 && b1Int != 0xFF) {
                // The class is the top two bits, e.g. 0x41 gives 1 and 0xB1 gives 2.
                val tagClass = (b1Int shr 6) and 0x03
                return Triple(b1Int, tagClass, 1)
            } else {
                val hex = b1Int.toString(16).uppercase()
                AppLogger.instance.error("DlParser", "Invalid data tag byte 0x$hex found at offset $offset", null)
                return Triple(-1, 0, 1)
            }
        } catch (e: Exception) {
            AppLogger.instance.error("DlParser", "Exception parsing simple tag @ $offset", e)
            return null
        }
    }

    /**
     * Returns (length, bytes consumed), or null when the input is missing or truncated; a length
     * of -1 flags a form this parser rejects. In short form a first byte below 0x80 is the length
     * itself, e.g. 0x1A gives (26, 1). Long form is accepted only as 0x82 with two big-endian
     * bytes, e.g. 82 12 34 gives (4660, 3).
     */
    private fun parseTlvLength(data: ByteArray, offset: Int): Pair<Int, Int>? {
        try {
            if (offset >= data.size) {
                AppLogger.instance.error("DlParser", "parseDLLength OOB at $offset", null)
                return null
            }
            val firstByte = data[offset].toInt() and 0xFF
            var currentOffset = offset + 1

            when {
                firstByte == 0x80 -> {
                    AppLogger.instance.error("DlParser", "Indefinite length (0x80) found, unexpected in DL @ $offset", null)
                    return Pair(-1, 1)
                }
                (firstByte and 0x80) != 0 -> {
                    val numLenBytes = firstByte and 0x7F
                    // Long forms other than 0x82, such as 0x81 or 0x83, are rejected with -1.
                    if (numLenBytes == 0 || firstByte != 0x82) {
                        AppLogger.instance.error("DlParser", "Unsupported long-form length indicator 0x${firstByte.toString(16)} @ $offset (Expected 0x82 for DL)", null)
                        return Pair(-1, 1)
                    }
                    // Both length bytes must be present; a missing one returns null rather than
                    // -1, and forEachTlv stops on either.
                    if (currentOffset + numLenBytes > data.size) {
                        AppLogger.instance.error("DlParser", "Truncated DL long-form length field @ $offset (needed $numLenBytes bytes)", null)
                        return null
                    }
                    var length = 0
                    for (i in 0 until numLenBytes) {
                        length = (length shl 8) + (data[currentOffset + i].toInt() and 0xFF)
                    }
                    if (length < 0) {
                        AppLogger.instance.error("DlParser", "Parsed length is negative ($length) @ $offset", null)
                        return Pair(-1, 1 + numLenBytes)
                    }
                    return Pair(length, 1 + numLenBytes)
                }
                else -> {
                    return Pair(firstByte, 1)
                }
            }
        } catch (e: Exception) {
            AppLogger.instance.error("DlParser", "Exception parsing DL length @ $offset", e)
            return null
        }
    }

    /**
     * Prepares a text value for ISO-2022-JP decoding: trims trailing 0x00/0xFF padding, reads the
     * rest as big-endian two-byte words, records each gaiji word (FFF1 to FFF7 or FFFA) with its
     * word index, overwrites it with 21 21, and brackets the bytes with the kanji-in and kanji-out
     * sequences from CardConstants. Returns null only for null or empty input.
     */
    private fun extractGaijiChars(value: ByteArray?): Pair<ByteArray, List<NonStandardChar>>? {
        if (value == null || value.isEmpty()) return null

        // Trim trailing padding bytes
        var actualLength = value.size
        // Padding bytes inside the text are kept; only the trailing run is removed, e.g. 30 21 FF
        // FF trims to 30 21.
        while (actualLength > 0 && (value[actualLength - 1] == 0x00.toByte() || value[actualLength - 1] == 0xFF.toByte())) {
            actualLength--
        }
        if (actualLength == 0) return Pair(byteArrayOf(), emptyList())
        // An odd byte count cannot be split into words, so those bytes come back unwrapped and
        // with no gaiji, and the caller decodes them as they are.
        if (actualLength % 2 != 0) return Pair(value.copyOfRange(0, actualLength), emptyList())

        val cleanValue = value.copyOfRange(0, actualLength)
        val processedValue: MutableList<Byte> = if (cleanValue.size % 2 == 1) {
            cleanValue.copyOfRange(1, cleanValue.size).toMutableList()
        } else {
            cleanValue.toMutableList()
        }
        val gaijiCharacterPoints = mutableListOf<NonStandardChar>()

        // Gaiji code points (FFF1-FFF7 and FFFA) are recorded by position and replaced with "!!"
        for (i in 0 until processedValue.size - 1 step 2) {
            // For example bytes FF F3 form word 0xFFF3, which is recorded as "FFF3" at position i
            // / 2.
            val word = ((processedValue[i].toInt() and 0xFF) shl 8) or
                    (processedValue[i + 1].toInt() and 0xFF)
            val masked = word and 0xFFFF
            val isGaiji = when {
                masked in 0xFFF1..0xFFF7 -> {
                    true
                }
                masked == 0xFFFA -> {
                    true
                }

                else -> false
            }

            if (isGaiji) {
                val hexCode = String.format("%04X", masked)
                gaijiCharacterPoints.add(NonStandardChar(position = i / 2, hexCode = hexCode))
                // 0x21 0x21 is a valid two-byte JIS code, so the decoder emits one character in
                // the gaiji's slot, which decodeWithGaiji then replaces with the placeholder.
                processedValue[i] = 0x21
                processedValue[i + 1] = 0x21
            }
        }


        val finalBytes = processedValue.toByteArray()
        val outputList = mutableListOf<Byte>()
        outputList.addAll(CardConstants.kanjiInSequence().toList()) // Start ISO-2022-JP
        outputList.addAll(finalBytes.toList())
        outputList.addAll(CardConstants.kanjiOutSequence().toList())   // ASCII (Exit)

        return Pair(outputList.toByteArray(), gaijiCharacterPoints)
    }
}
