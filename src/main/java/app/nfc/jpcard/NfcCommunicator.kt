package app.nfc.jpcard

import android.nfc.tech.IsoDep
import java.io.IOException
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.ResponseApdu
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import app.nfc.jpcard.JpCardReaderUtil as X509JpkiTM

/**
 * Helper class for common NFC / APDU operations.
 *
 * @param isoDep An active [IsoDep] connection.
 */
class NfcCommunicator(private val isoDep: IsoDep, private val logTag: String) {

    init {
        try {
            if (isoDep.isConnected) {
                isoDep.timeout = 15000 // 15 seconds
                AppLogger.debug(logTag, "NfcCommunicator created, IsoDep timeout set to ${isoDep.timeout}")
            } else {
                AppLogger.warning(logTag, "NfcCommunicator created, but IsoDep is not connected. Timeout not set.")
            }
        } catch (e: IOException) {
            AppLogger.error(logTag, "Error setting initial IsoDep timeout", e)
        }
    }

    /**
     * Reads binary data from the current EF, handling potential chaining.
     * Assumes the target EF is already selected.
     *
     * @param readLabel A descriptive label for logging (e.g., "Picture Binary").
     * @param initialP1 The initial P1 value (High byte of offset) for the *first* READ BINARY command.
     * A non-zero value is sent as is together with [initialP2] on the first read.
     * @param initialP2 The initial P2 value (Low byte of offset) for the *first* READ BINARY command.
     * @param chunkRequest The desired chunk size (Le byte) for each READ BINARY command (1-240).
     * @return A `Result` containing the complete binary data (`ByteArray`) or a `JapaneseCardReaderError`.
     */
    suspend fun readBinaryChained(
        readLabel: String,
        initialP1: Byte = 0x00,
        initialP2: Byte = 0x00,
        chunkRequest: Int = 192
    ): Result<ByteArray, JapaneseCardReaderError> = withContext(Dispatchers.IO) {
        AppLogger.info(logTag, "Reading Binary: $readLabel (Initial P1=${initialP1.toUByte().toString(16)}${initialP2.toUByte().toString(16)}, ChunkReq: $chunkRequest)")
        val buffer = mutableListOf<Byte>()
        val effectiveChunkSize = chunkRequest.coerceIn(1, 240) // Apply the requested chunk size
        AppLogger.debug(logTag, "Using effective chunk size: $effectiveChunkSize${effectiveChunkSize.toString(16).uppercase()})")
        try {
            // Track the raw data offset, not the P1/P2 values: P2 alone after a short EF id (P1 bit 8), else P1P2
            var currentOffset = if (initialP1.toInt() and 0x80 != 0) initialP2.toInt() and 0xFF else ((initialP1.toInt() and 0xFF) shl 8) or (initialP2.toInt() and 0xFF)
            var currentIteration = 0
            val maxIterations = 100 // Safety break

            while (currentIteration < maxIterations) {
                val recordNum = currentIteration + 1

                // Determine P1/P2 for THIS specific READ BINARY command
                val actualP1: Byte
                val actualP2: Byte

                if (currentIteration == 0 && initialP1 != 0x00.toByte()) {
                    // First read RC-style: use the initial P1/P2 as given
                    actualP1 = initialP1
                    actualP2 = initialP2
                    AppLogger.debug(logTag, "  Using initial P1=${actualP1.toUByte().toString(16)}${actualP2.toUByte().toString(16)} for RC-style FIRST read.")
                } else {
                    // Standard offset read OR subsequent/chained read: use the current offset
                    actualP1 = (currentOffset shr 8).toByte() // High byte of offset
                    actualP2 = (currentOffset and 0xFF).toByte() // Low byte of offset
                    if (currentIteration == 0) {
                        AppLogger.debug(logTag, "  Using offset P1=${actualP1.toUByte().toString(16)}${actualP2.toUByte().toString(16)} for standard read.")
                    } else {
                        AppLogger.debug(logTag, "  Using offset P1=${actualP1.toUByte().toString(16)}${actualP2.toUByte().toString(16)} for subsequent/chained read.")
                    }
                }
                // Construct APDU: 00 B0 P1 P2 Le
                val readCmd = byteArrayOf(0x00, 0xB0.toByte(), actualP1, actualP2, effectiveChunkSize.toByte())
                val logId = "$readLabel (Read #$recordNum @ $currentOffset)" // Log with actual raw offset being read

                when (val readResult = transceive(readCmd, logId)) {
                    is Result.Success -> {
                        val apdu = readResult.value
                        val receivedData = apdu.data
                        val sw = apdu.sw
                        AppLogger.debug(logTag, "Read #$recordNum @ $currentOffset${apdu.swHex}, Got ${receivedData.size} bytes.")

                        // Check SW conditions for loop control
                        when {
                            sw == 0x9000 -> {
                                if (receivedData.isEmpty() && buffer.isEmpty() && currentIteration == 0) {
                                    AppLogger.debug(logTag, "Read Binary complete (SW=9000, received 0 bytes on first read). Total: 0")
                                    return@withContext Result.Success(ByteArray(0))
                                }
                                if (receivedData.isEmpty()) {
                                    AppLogger.debug(logTag, "Read Binary complete (SW=9000, received 0 bytes). Total: ${buffer.size}")
                                    return@withContext Result.Success(buffer.toByteArray())
                                }
                                buffer.addAll(receivedData.toList())
                                // Update current offset for the next iteration's P1/P2 calculation
                                currentOffset += receivedData.size
                                AppLogger.debug(logTag, "  Added ${receivedData.size} bytes (SW=9000), Total: ${buffer.size}, Next Offset: $currentOffset")
                                // A short chunk means the end of the file
                                if (receivedData.size < effectiveChunkSize) {
                                    AppLogger.debug(logTag, "Read Binary complete (SW=9000, received ${receivedData.size} < requested $effectiveChunkSize). Total: ${buffer.size}")
                                    return@withContext Result.Success(buffer.toByteArray())
                                }
                            }
                            apdu.sw1 == 0x61.toByte() -> { // More data available OR EOF
                                // apdu.sw1=0x61, apdu.sw2=remaining bytes (or 00 for EOF)
                                val remaining = apdu.sw2.toInt() and 0xFF

                                if (remaining == 0) {
                                    AppLogger.warning(logTag, "Warning: SW=6100 received for $readLabel, treating as end of data. Total: ${buffer.size}")
                                    return@withContext Result.Success(buffer.toByteArray())
                                } else {
                                    // More data indicated, need GET RESPONSE
                                    AppLogger.debug(logTag, "Chaining needed (SW=61xx), $remaining bytes expected... Issuing GET RESPONSE")

                                    // Send GET RESPONSE command
                                    val getResponseLe = (if (remaining > 255) 0 else remaining).toByte()
                                    val getResponseCmd = byteArrayOf(0x00, 0xC0.toByte(), 0x00, 0x00, getResponseLe)
                                    val getResponseLog = "$readLabel (GET RESPONSE #$recordNum)"
                                    when (val grResult = transceive(getResponseCmd, getResponseLog)) {
                                        is Result.Success -> {
                                            val grApdu = grResult.value
                                            val grData = grApdu.data
                                            AppLogger.debug(logTag, "  GET RESPONSE: SW=${grApdu.swHex}, Got ${grData.size} bytes.")
                                            // Append data from GET RESPONSE
                                            if (grData.isNotEmpty()) {
                                                buffer.addAll(grData.toList())
                                                currentOffset += grData.size
                                                AppLogger.debug(logTag, "    Added ${grData.size} bytes via GET RESPONSE. Total: ${buffer.size}, Next Offset: $currentOffset")
                                            }
                                            // Check SW from GET RESPONSE
                                            if (grApdu.sw == 0x9000) {
                                                AppLogger.debug(logTag, "  GET RESPONSE successful (9000).")
                                                // If SW indicates end after GET RESPONSE, check if we still expect data
                                                if (grData.size < remaining && remaining != 0) {
                                                    AppLogger.debug(logTag, "Read Binary complete (GET RESPONSE returned 9000 but ${grData.size} < expected $remaining bytes). Total: ${buffer.size}")
                                                    return@withContext Result.Success(buffer.toByteArray())
                                                }
                                                // Fall through to loop continuation
                                            } else if (grApdu.sw1 == 0x61.toByte()) {
                                                // Possible continuation, let main loop handle it
                                                AppLogger.warning(logTag, "GET RESPONSE indicates further chaining (SW=61xx). Continuing loop.")
                                            } else {
                                                AppLogger.error(logTag, "GET RESPONSE failed, SW=${grApdu.swHex}", null)
                                                return@withContext Result.Failure(JapaneseCardReaderError.ApduError(grApdu.sw1, grApdu.sw2, "$readLabel GET RESPONSE"))
                                            }
                                        }
                                        is Result.Failure -> {
                                            AppLogger.error(logTag, "Transceive failed during GET RESPONSE for $readLabel", grResult.error as Throwable)
                                            return@withContext grResult
                                        }
                                    }
                                    // Loop continues...
                                }
                            }
                            sw == 0x6B00 -> {
                                // Received 6B00 Wrong Parameters, treated as the end of readable data for this EF.
                                AppLogger.debug(logTag, "Read Binary complete (Received 6B00, treating as EOF/Wrong Params). Total: ${buffer.size}")
                                return@withContext Result.Success(buffer.toByteArray())
                            }
                            sw == 0x6282 -> { // Warning: End of file reached before reading Le bytes
                                AppLogger.debug(logTag, "Read Binary complete (Received 6282 EOF). Total: ${buffer.size}")
                                if (receivedData.isNotEmpty()) {
                                    buffer.addAll(receivedData.toList())
                                    AppLogger.debug(logTag, "  Added ${receivedData.size} bytes received with 6282. Final total: ${buffer.size}")
                                }
                                return@withContext Result.Success(buffer.toByteArray())
                            }
                            else -> { // Handle other unexpected errors
                                AppLogger.error(logTag, "Read Binary failed on read #$recordNum, Unexpected SW=${apdu.swHex}", null)
                                if (sw == 0x6982) return@withContext Result.Failure(JapaneseCardReaderError.SecurityStatusNotSatisfied)
                                return@withContext Result.Failure(JapaneseCardReaderError.ApduError(apdu.sw1, apdu.sw2, "$readLabel Read Attempt #$recordNum"))
                            }
                        } // end when(sw)
                    } // End Success branch of Result
                    is Result.Failure -> {
                        // Handle Transceive failure (e.g. TagConnectionLost)
                        AppLogger.error(logTag, "Transceive failed during readBinaryChained for $readLabel", readResult.error as Throwable)
                        return@withContext readResult
                    }
                } // End when(readResult)

                // Increment iteration counter
                currentIteration++
            } // End while loop (safety break)

            // Safety break hit
            AppLogger.error(logTag, "Read Binary exceeded safety limit ($currentIteration reads) for $readLabel. Data size: ${buffer.size}", null)
            return@withContext Result.Failure(JapaneseCardReaderError.NfcError("ReadBinary read limit exceeded for $readLabel"))

        } catch (e: Exception) { // Catch unexpected errors during the loop logic
            AppLogger.error(logTag, "Unexpected error in readBinaryChained for $readLabel", e)
            return@withContext Result.Failure(JapaneseCardReaderError.UnexpectedError(e))
        }
    }


    /**
     * Sends SELECT APPLICATION to the card.
     * @param aid The Application Identifier.
     * @param appName A descriptive name for logging (e.g., "JPKI AP", "DF1", "Basic Info DF").
     * @return Result containing the raw ResponseApdu or an error.
     */
    suspend fun selectApplication(aid: ByteArray, appName: String): Result<ResponseApdu, JapaneseCardReaderError> {
        AppLogger.info(logTag, "Selecting Application: $appName${X509JpkiTM.toHexString(aid)}")
        if (aid.isEmpty()) {
            return Result.Failure(JapaneseCardReaderError.InvalidInputFormat("AID cannot be empty for $appName"))
        }
        if (aid.size > 255) { // ISO 7816-4 specifies Lc max 255
            return Result.Failure(JapaneseCardReaderError.InvalidInputFormat("AID too long for $appName"))
        }

        val selectCmd = byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x0C, aid.size.toByte()) + aid
        return transceive(selectCmd, "Select App ($appName)") // Use simple name
    }

    /**
     * Selects a file or MF using its EF ID or path.
     * @param fileId The file identifier or path.
     * @param fileName A descriptive name for logging.
     * @param isPath True if fileId represents a path.
     * @param p2Value P2 value, included in the log output.
     * @return Result containing the ResponseApdu or an error.
     */
    suspend fun selectFile(
        fileId: ByteArray,
        fileName: String,
        isPath: Boolean = false,
        p2Value: Byte = 0x0C.toByte()
    ): Result<ResponseApdu, JapaneseCardReaderError> {
        val idType = if (isPath) "Path" else "" // Simplified type for logging
        AppLogger.info(logTag, "Selecting File: $fileName ($idType: ${X509JpkiTM.toHexString(fileId)}), ByPath: $isPath${p2Value.toUByte().toString(16)}")
        if (fileId.isEmpty()) {
            return Result.Failure(JapaneseCardReaderError.InvalidInputFormat("$idType cannot be empty for $fileName"))
        }
        if (fileId.size > 255) { // Lc max is 255
            return Result.Failure(JapaneseCardReaderError.InvalidInputFormat("$idType too long for $fileName"))
        }

        val selectCmd = byteArrayOf(0x00, 0xA4.toByte(), if (isPath) 0x08 else 0x02, p2Value, fileId.size.toByte()) + fileId
        return transceive(selectCmd, "Select File ($fileName)") // Use simple name
    }


    /**
     * Sends a command bytes and returns the parsed response.
     * Handles common connection errors.
     */
    suspend fun transceive(command: ByteArray, label: String): Result<ResponseApdu, JapaneseCardReaderError> = withContext(Dispatchers.IO) {
        try {
            val startTime = System.currentTimeMillis()
            // *** Log Command ***
            // VERIFY (INS 20) carries the PIN, so only its header is logged
            val loggedCommand = if (command.size > 5 && command[1] == 0x20.toByte()) command.copyOfRange(0, 5) else command
            AppLogger.debug(logTag, "--> $label: ${X509JpkiTM.toHexString(loggedCommand)}")

            if (!isoDep.isConnected) {
                AppLogger.error(logTag, "$label: IsoDep not connected before transceive", null)
                return@withContext Result.Failure(JapaneseCardReaderError.TagConnectionLost)
            }

            val responseBytes = isoDep.transceive(command)
            val endTime = System.currentTimeMillis()

            // *** Log Response ***
            AppLogger.debug(logTag, "<-- $label (${endTime - startTime}${X509JpkiTM.toHexString(responseBytes)}")

            if (responseBytes.size < 2) {
                AppLogger.error(logTag, "$label: Invalid APDU response length: ${responseBytes.size}", null)
                return@withContext Result.Failure(JapaneseCardReaderError.NfcError("Invalid APDU response length: ${responseBytes.size} for $label"))
            }

            val sw1 = responseBytes[responseBytes.size - 2]
            val sw2 = responseBytes[responseBytes.size - 1]
            val data = responseBytes.copyOfRange(0, responseBytes.size - 2)
            val apdu = ResponseApdu(data, sw1, sw2)

            // Check for common failure SWs globally
            if (apdu.sw == 0x6982) { // Security status not satisfied
                AppLogger.warning(logTag, "$label failed: Security status not satisfied (69 82)")
                return@withContext Result.Failure(JapaneseCardReaderError.SecurityStatusNotSatisfied)
            }

            // Return Success even for non-9000 SWs, let caller interpret them
            Result.Success(apdu)

        } catch (e: IOException) {
            AppLogger.error(logTag, "$label: IOException during transceive (Tag likely lost)", e)
            Result.Failure(JapaneseCardReaderError.TagConnectionLost)
        } catch (e: IllegalStateException) {
            // Often thrown if the Tag is removed during transceive
            AppLogger.error(logTag, "$label: IllegalStateException (Tag likely closed or removed)", e)
            Result.Failure(JapaneseCardReaderError.TagConnectionLost)
        } catch (e: Exception) {
            AppLogger.error(logTag, "$label: Generic exception during transceive", e)
            Result.Failure(JapaneseCardReaderError.NfcError("Transceive failed for $label: ${e.message}"))
        }
    }

    /**
     * Handles the VERIFY command for specific PINs (Basic PIN, JPKI PINs, etc.).
     * @param pinBytes The PIN bytes to verify.
     * @param p2ForVerify The P2 parameter for the VERIFY command (identifies the PIN).
     * @param cardType The specific type of the card being processed.
     * @param pinName A descriptive name for the PIN (e.g., "JPKI Auth PIN", "RC Card Number", "My Number").
     * @return Result indicating success or a specific error.
     */
    suspend fun verifyPin(pinBytes: ByteArray, p2ForVerify: Byte, cardType: JapaneseCardType, pinName: String): Result<Unit, JapaneseCardReaderError> {
        AppLogger.info(logTag, "Verifying PIN - Type: $pinName, Card: $cardType${p2ForVerify.toUByte().toString(16).uppercase()}")

        if (pinBytes.isEmpty()) {
            AppLogger.error(logTag, "Verify PIN failed: PIN bytes empty for $pinName", null)
            return Result.Failure(JapaneseCardReaderError.InvalidInputFormat("$pinName cannot be empty"))
        }
        if (pinBytes.size > 255) {
            return Result.Failure(JapaneseCardReaderError.InvalidInputFormat("PIN too long for $pinName"))
        }

        val verifyCmd = byteArrayOf(
            0x00.toByte(), 0x20.toByte(),
            0x00.toByte(),            // P1 fixed 00
            p2ForVerify,         // Determines which PIN
            pinBytes.size.toByte(),   // Lc
        ) + pinBytes

        return when (val verifyResult = transceive(verifyCmd, "Verify $pinName")) {
            is Result.Success -> {
                val apdu = verifyResult.value
                when (apdu.sw) {
                    0x9000 -> { // Verification successful
                        AppLogger.info(logTag, "PIN Verification Successful: $pinName")
                        Result.Success(Unit) // Use Unit for Success with no value
                    }
                    // Check for specific failure codes
                    in 0x63C0..0x63CF, 0x6300 -> { // Incorrect PIN (63Cx) or incorrect Card Number (6300)
                        // Differentiate based on card type
                        if ((cardType == JapaneseCardType.RESIDENCE_CARD || cardType == JapaneseCardType.SPECIAL_PERMANENT_RESIDENCE_CERTIFICATE) && apdu.sw == 0x6300) {
                            // Specific to RC card number failure
                            AppLogger.error(logTag, "RC Card Number Verification Failed (6300)", null)
                            Result.Failure(JapaneseCardReaderError.IncorrectCardNumber(null))
                        } else {
                            // Extract remaining attempts count (lower nibble of SW2)
                            val retriesLeft = apdu.sw2.toInt() and 0x0F
                            AppLogger.error(logTag, "PIN Verification Failed: $pinName, Retries: $retriesLeft${apdu.swHex})", null)
                            Result.Failure(JapaneseCardReaderError.PinVerificationFailed(cardType, pinName, retriesLeft))
                        }
                    }
                    0x6983 -> { // Authentication method blocked
                        AppLogger.error(logTag, "Verification Blocked (e.g., RC Card Number): $pinName (69 83)", null)
                        if (cardType == JapaneseCardType.RESIDENCE_CARD || cardType == JapaneseCardType.SPECIAL_PERMANENT_RESIDENCE_CERTIFICATE) {
                            Result.Failure(JapaneseCardReaderError.CardNumberBlocked)
                        } else {
                            Result.Failure(JapaneseCardReaderError.PinBlocked(cardType, pinName))
                        }
                    }
                    0x6984 -> { // Reference data not usable (PIN blocked)
                        AppLogger.error(logTag, "PIN Blocked: $pinName (69 84)", null)
                        Result.Failure(JapaneseCardReaderError.PinBlocked(cardType, pinName))
                    }
                    0x6982 -> { // Security status not satisfied (from transceive global check)
                        Result.Failure(JapaneseCardReaderError.SecurityStatusNotSatisfied)
                    }
                    else -> { // Other unknown errors
                        AppLogger.error(logTag, "PIN Verification Failed: $pinName, Unexpected SW=${apdu.swHex}", null)
                        Result.Failure(JapaneseCardReaderError.ApduError(apdu.sw1, apdu.sw2, "Verify $pinName"))
                    }
                }
            }
            is Result.Failure -> {
                AppLogger.error(logTag, "Transceive failed during PIN Verification for $pinName", verifyResult.error as Throwable)
                verifyResult // Propagate transceive error
            }
        }
    }

} // End of NfcCommunicator class
