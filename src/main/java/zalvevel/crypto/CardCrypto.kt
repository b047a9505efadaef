package zalvevel.crypto

import logging.AppLogger
import app.nfc.jpcard.JpCardReaderUtil
import app.nfc.jpcard.NfcCommunicator
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardReaderError
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.JapaneseCardType
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.ResponseApdu
import jp.co.valvilio.mobile.selletia.data.model.nfcCardModel.Result
import org.bouncycastle.crypto.engines.DESEngine
import org.bouncycastle.crypto.macs.ISO9797Alg3Mac
import org.bouncycastle.crypto.paddings.ISO7816d4Padding
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.crypto.params.ParametersWithIV

// --- CardCrypto Object ---
object CardCrypto {

    private val ZERO_IV = ByteArray(8) { 0x00.toByte() }
    private fun encodeTlv(tag: Byte, data: ByteArray): ByteArray {
        val lengthBytes = encodeBerLength(data.size)
        return byteArrayOf(tag) + lengthBytes + data
    }

    private fun encodeLc(length: Int, extended: Boolean = false): ByteArray {
        return when {
            length < 0 -> throw IllegalArgumentException("Lc length cannot be negative")
            length <= 0xFF && !extended -> byteArrayOf(length.toByte()) // Standard short Lc
            length <= 0xFFFF -> byteArrayOf( // Extended Lc (or short >= 256) - Assume extended format needed
                0x00,
                (length shr 8).toByte(),
                length.toByte()
            )
            // Note: Lc cannot exceed 0xFFFF for standard extended length
            else -> throw IllegalArgumentException("Command data length exceeds 65535")
        }
    }
    private fun encodeBerLength(length: Int): ByteArray {
        if (length < 0) throw IllegalArgumentException("Length cannot be negative")
        return when {
            length <= 0x7F -> byteArrayOf(length.toByte())
            length <= 0xFF -> byteArrayOf(0x81.toByte(), length.toByte())
            length <= 0xFFFF -> byteArrayOf(0x82.toByte(), (length shr 8).toByte(), length.toByte())
            else -> throw IllegalArgumentException("Length too large for BER-TLV encoding (up to 65535 supported)")
        }
    }


    /**
     * Applies ISO/IEC 9797-1 Padding Method 2: a 0x80 marker followed by 0x00 bytes up to the block boundary.
     */
    fun padData(data: ByteArray, blockSize: Int = 8): ByteArray {
        // Number of 0x00 bytes that follow the 0x80 marker up to the next multiple of blockSize.
        val paddingLength = blockSize - (data.size % blockSize) - 1

        val padding = ByteArray(paddingLength) { 0x00 } // Create the 0x00 padding part
        return data + 0x80.toByte() + padding
    }

    /**
     * Calculates the Retail MAC using DES-CBC followed by 2TDES using the
     * ISO9797Alg3Mac implementation (equivalent to Alg3MacWith7816d4Padding).
     * Requires `key.getKey()` to be a 16-byte TDES key.
     *
     * @param key 16-byte TDES key (KSmac).
     * @param data The data to MAC.
     * @return Result<ByteArray> containing the 8-byte MAC or an error.
     */
    fun retailMac(key: KeyParameter, data: ByteArray): Result<ByteArray, JapaneseCardReaderError> {
        return try {
            // Validate TDES key length for Retail MAC Algorithm 3
            if (key.key.size != 16) {
                return Result.Failure(JapaneseCardReaderError.CryptoError("Retail MAC Algorithm 3 requires 16 byte TDES key"))
            }

            // Instantiate the MAC using ISO9797Alg3Mac with ISO7816d4Padding
            val engine = DESEngine() // The underlying block cipher for Alg3 MAC
            val paddingScheme = ISO7816d4Padding() // The padding scheme expected by ISO9797Alg3Mac
            val mac = ISO9797Alg3Mac(engine, paddingScheme)

            val ivParam = ParametersWithIV(key, ZERO_IV) // Use parameters with our IV
            mac.init(ivParam) // Initialize the MAC - NOTE: Use ivParam here
            mac.update(data, 0, data.size) // Update with the data

            val macSize = mac.getMacSize() // Should be 8 for this algo
            val outData = ByteArray(macSize)
            mac.doFinal(outData, 0) // Compute MAC (doFinal also handles padding itself internally before finalizing)

            // Verify MAC size
            if (outData.size != 8) {
                // This check should ideally not be necessary if ISO9797Alg3Mac works correctly
                return Result.Failure(JapaneseCardReaderError.CryptoError("ISO9797Alg3Mac returned unexpected size: ${outData.size}"))
            }

            AppLogger.logDebug("RcCrypto", "Calculated Retail MAC (ISO9797Alg3Mac): ${outData.toHexString()}")
            Result.Success(outData)
        } catch (e: Exception) {
            AppLogger.logError("RcCrypto", "Retail MAC calculation failed (ISO9797Alg3Mac)", e)
            Result.Failure(JapaneseCardReaderError.CryptoError("Retail MAC failed: ${e.message}"))
        }
    }

    /**
     * Performs TDES/CBC/NoPadding decryption.
     * Requires `key.getKey()` to be a 16-byte TDES key.
     * Requires `encryptedData` to be a non-empty multiple of 8 bytes.
     *
     * @param key 16-byte TDES key (KSenc).
     * @param encryptedData The data to decrypt.
     * @return Result<ByteArray> containing the decrypted data or an error.
     */
    fun decryptTdesCbc(key: KeyParameter, encryptedData: ByteArray): Result<ByteArray, JapaneseCardReaderError> {
        if (encryptedData.isEmpty() || encryptedData.size % 8 != 0) {
            return Result.Failure(JapaneseCardReaderError.CryptoError("Encrypted data size must be multiple of 8 for TDES/CBC/NoPadding"))
        }

        return try {
            val cipher = Cipher.getInstance("DESede/CBC/NoPadding", "BC")
            val keySpec = SecretKeySpec(key.key, "DESede")

            // Initialize with the zero IV (used for CBC mode decryption)
            val ivSpec = IvParameterSpec(ZERO_IV)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val decryptedData = cipher.doFinal(encryptedData)

            Result.Success(decryptedData)
        } catch (e: Exception) {
            AppLogger.logError("RcCrypto", "TDES CBC Decryption failed", e)
            Result.Failure(JapaneseCardReaderError.CryptoError("TDES Decrypt failed: ${e.message}"))
        }
    }

    /**
     * Derives the two base 16-byte TDES keys (KSenc, KSmac) based on SHA-1.
     *
     * @param cardNumber The 12-digit card number string.
     * @return Result<Pair<KeyParameter, KeyParameter>> containing KSenc and KSmac base keys, or error.
     */
    fun deriveBaseKeys(cardNumber: String): Result<Pair<KeyParameter, KeyParameter>, JapaneseCardReaderError> {
        if (cardNumber.length != 12) {
            return Result.Failure(JapaneseCardReaderError.InvalidInputFormat("Card Number length invalid"))
        }
        return try {
            val cardNumberBytes = cardNumber.toByteArray(Charsets.US_ASCII) // Encode in ASCII
            val digest = MessageDigest.getInstance("SHA-1")
            val hashBytes = digest.digest(cardNumberBytes)

            if (hashBytes.size < 16) { // SHA-1 is 20 bytes, this check is defensive
                return Result.Failure(JapaneseCardReaderError.CryptoError("SHA-1 hash too short"))
            }

            // Take the first 16 bytes for TDES K1K2 (both KSenc and KSmac initially)
            val baseKeyBytes = hashBytes.copyOfRange(0, 16) // Directly use first 16 bytes

            val ksEnc_base = KeyParameter(baseKeyBytes)
            val ksMac_base = KeyParameter(baseKeyBytes) // Same key bytes as KSenc
            AppLogger.logDebug("RcCrypto", "Derived base keys from card number.")

            Result.Success(Pair(ksEnc_base, ksMac_base))

        } catch (e: Exception) {
            AppLogger.logError("RcCrypto", "Failed to derive base keys", e)
            Result.Failure(JapaneseCardReaderError.CryptoError("Base key derivation failed: ${e.message}"))
        }
    }

    /**
     * Derives the two session 16-byte TDES keys (KSenc, KSmac) using SHA-1 based on RC algorithm.
     *
     * @param kIfd The 16-byte random terminal-provided key part.
     * @param kIcc The 16-byte random card-provided key part.
     * @return Result<Pair<KeyParameter, KeyParameter>> containing KSenc and KSmac session keys, or error.
     */
    fun deriveSessionKeys(kIfd: ByteArray, kIcc: ByteArray): Result<Pair<KeyParameter, KeyParameter>, JapaneseCardReaderError> {
        if (kIfd.size != 16 || kIcc.size != 16) {
            return Result.Failure(JapaneseCardReaderError.CryptoError("Invalid K.IFD/K.ICC size for XOR"))
        }
        return try {
            val kSeed = ByteArray(16)
            for (i in 0..15) {
                kSeed[i] = (kIfd[i].toInt() xor kIcc[i].toInt()).toByte()
            }

            val digest = MessageDigest.getInstance("SHA-1")

            // KSenc = first 16 bytes of the SHA-1 digest over kSeed
            digest.update(kSeed)
            digest.update(byteArrayOf(0x00, 0x00, 0x00, 0x01))
            val ksEncHash = digest.digest()
            if (ksEncHash.size < 16) return Result.Failure(JapaneseCardReaderError.CryptoError("KSenc hash too short"))
            val ksEnc_session = KeyParameter(ksEncHash.copyOfRange(0, 16))
            digest.reset() // Reset digest for next hash

            // KSmac = first 16 bytes of the SHA-1 digest over kSeed
            digest.update(kSeed)
            digest.update(byteArrayOf(0x00, 0x00, 0x00, 0x02))
            val ksMacHash = digest.digest()
            if (ksMacHash.size < 16) return Result.Failure(JapaneseCardReaderError.CryptoError("KSmac hash too short"))
            val ksMac_session = KeyParameter(ksMacHash.copyOfRange(0, 16))

            AppLogger.logDebug("RcCrypto", "Derived session keys KSenc, KSmac.")
            Result.Success(Pair(ksEnc_session, ksMac_session))

        } catch (e: Exception) {
            AppLogger.logError("RcCrypto", "Failed to derive session keys", e)
            Result.Failure(JapaneseCardReaderError.CryptoError("Session key derivation failed: ${e.message}"))
        }
    }

    /**
     * Encrypts data using TDES in CBC mode without padding.
     *
     * @param key 16-byte TDES key (KSenc).
     * @param data The data to encrypt (must be multiple of 8 bytes).
     * @return Result<ByteArray> containing the ciphertext or an error.
     */
    fun encryptTdesCbc(key: KeyParameter, data: ByteArray): Result<ByteArray, JapaneseCardReaderError> {
        if (data.isEmpty() || data.size % 8 != 0) {
            return Result.Failure(JapaneseCardReaderError.CryptoError("Data size must be multiple of 8 for TDES/CBC/NoPadding"))
        }
        return try {
            val cipher = Cipher.getInstance("DESede/CBC/NoPadding", "BC")
            val keySpec = SecretKeySpec(key.key, "DESede") // Use key.getKey() directly
            val ivSpec = IvParameterSpec(ZERO_IV) // Zero IV
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            val encryptedBytes = cipher.doFinal(data)
            Result.Success(encryptedBytes)
        } catch (e: Exception) {
            AppLogger.logError("RcCrypto", "TDES CBC Encryption failed", e)
            Result.Failure(JapaneseCardReaderError.CryptoError("TDES Encrypt failed: ${e.message}"))
        }
    }

    fun incrementSsc(ssc: ByteArray): ByteArray {
        require(ssc.size == 8) { "SSC must be 8 bytes" }
        val incremented = ssc.copyOf()
        // Increment as a 64-bit big-endian number
        for (i in 7 downTo 0) {
            incremented[i]++
            if (incremented[i] != 0.toByte()) break // Stop if no carry
        }
        return incremented
    }

    suspend fun mutualAuthenticate(
        communicator: NfcCommunicator,
        ksEnc: KeyParameter, // Base Encryption Key
        ksMac: KeyParameter, // Base MAC Key
        cardType: JapaneseCardType
    ): Result<Triple<KeyParameter, KeyParameter, ByteArray>, JapaneseCardReaderError> { // Returns Triple: SessionKSenc, SessionMac, InitialSSC

        try {
            // --- Step 1: Get Challenge (Send GET CHALLENGE, Receive RND.ICC) ---
            AppLogger.logDebug("RcCrypto", "Sending GET CHALLENGE...")
            val getChallengeApdu = byteArrayOf(0x00, 0x84.toByte(), 0x00, 0x00, 0x08)
            val challengeResponse: ResponseApdu = communicator.transceive(getChallengeApdu,"GET CHALLENGE").getOrThrow()

            if (!challengeResponse.isSuccess || challengeResponse.data.size != 8) { // Check for 8 bytes specifically
                return Result.Failure(JapaneseCardReaderError.AuthenticationFailed(cardType,"GET CHALLENGE failed: SW=${challengeResponse.swHex}"))
            }
            val rndIcc = challengeResponse.data
            AppLogger.logDebug("RcCrypto", "Received RND.ICC: ${rndIcc.toHexString()}")

            // --- Step 2: Prepare Data to Encrypt (Generate RND.IFD, K.IFD) ---
            val rndIfd = JpCardReaderUtil.secureRandom.generateSeed(8) // Generate new RND.IFD
            val kIfd = JpCardReaderUtil.secureRandom.generateSeed(16) // Generate new 16-byte K.IFD part
            AppLogger.logDebug("RcCrypto", "Generated RND.IFD: ${rndIfd.toHexString()}")

            // Combine RND.IFD || RND.ICC || K.IFD (Total 32 bytes)
            val dataToEncrypt = rndIfd + rndIcc + kIfd

            // --- Step 3: Encrypt Data (E.IFD = TDES/CBC/NoPadding(dataToEncrypt, ksEnc)) ---
            val eIfd = encryptTdesCbc(ksEnc, dataToEncrypt).getOrThrow()// E.IFD

            // --- Step 4: Calculate MAC (M.IFD = Alg3MAC(eIfd, ksMac)) ---
            val mIfd = retailMac(ksMac, eIfd).getOrThrow()// M.IFD

            // --- Step 5: Send Mutual Authenticate (Send E.IFD || M.IFD) ---
            // Command data is eIfd || mIfd
            val mutualAuthCommandData = eIfd + mIfd
            // APDU: header || command data || Le
            val mutualAuthApdu = byteArrayOf(0x00, 0x82.toByte(), 0x00, 0x00, mutualAuthCommandData.size.toByte()) +
                    mutualAuthCommandData +
                    0x00.toByte() // Le
            AppLogger.logDebug("RcCrypto", "Sending MUTUAL AUTHENTICATE...")
            val mutualAuthResponse: ResponseApdu = communicator.transceive(mutualAuthApdu, "MUTUAL AUTHENTICATE").getOrThrow()

            if (!mutualAuthResponse.isSuccess || mutualAuthResponse.data.size != 40) { // Expect E.ICC (32) + M.ICC (8)
                return Result.Failure(JapaneseCardReaderError.AuthenticationFailed(cardType,"MUTUAL AUTHENTICATE failed: SW=${mutualAuthResponse.swHex}"))
            }

            // --- Step 6: Verify Card Response ---
            val eIccResponse = mutualAuthResponse.data.copyOfRange(0, 32)
            val mIccResponse = mutualAuthResponse.data.copyOfRange(32, 40)

            // Verify M.ICC: Calculate MAC(eIccResponse, ksMac) and compare
            val calculatedMicc = retailMac(ksMac, eIccResponse).getOrThrow()// Calculate M.ICC' from E.ICC received from card
            if (!mIccResponse.contentEquals(calculatedMicc)) { // contentEquals is a Kotlin extension for ByteArray comparison
                return Result.Failure(JapaneseCardReaderError.AuthenticationFailed(cardType,"Card MAC verification failed"))
            }
            AppLogger.logDebug("RcCrypto", "Card MAC M_ICC verified successfully.")

            // Decrypt E.ICC: TDES/CBC/NoPadding(eIccResponse, ksEnc)
            val decryptedEicc = decryptTdesCbc(ksEnc, eIccResponse).getOrThrow()// Should be RND.ICC' || RND.IFD' || K.ICC

            // Split decrypted data. Should be 8 + 8 + 16 = 32 bytes.
            if (decryptedEicc.size != 32) {
                return Result.Failure(JapaneseCardReaderError.AuthenticationFailed(cardType,"Decrypted E_ICC has wrong size"))
            }
            val rndIccEcho = decryptedEicc.copyOfRange(0, 8) // RND.ICC from card
            val rndIfdEcho = decryptedEicc.copyOfRange(8, 16) // RND.IFD as processed by card
            val kIcc = decryptedEicc.copyOfRange(16, 32) // K.ICC part from card

            // Verify RND.ICC' matches original RND.ICC
            if (!rndIccEcho.contentEquals(rndIcc)) {
                return Result.Failure(JapaneseCardReaderError.AuthenticationFailed(cardType,"RND.ICC mismatch"))
            }
            // Verify RND.IFD' matches original RND.IFD
            if (!rndIfdEcho.contentEquals(rndIfd)) {
                return Result.Failure(JapaneseCardReaderError.AuthenticationFailed(cardType,"RND.IFD mismatch"))
            }
            AppLogger.logDebug("RcCrypto", "Nonces RND.ICC and RND.IFD verified successfully.")

            // --- Authentication Successful ---

            // --- Step 7 & 8: Derive Session Keys & Initial SSC ---
            // Derive session keys using K.IFD and K.ICC
            val (ksEnc_session, ksMac_session) = deriveSessionKeys(kIfd, kIcc).getOrThrow()
            // Generate initial SSC: rndIfd XOR rndIcc (after successful verification)
            val initialSsc = ByteArray(8)
            for (i in 0..7) {
                initialSsc[i] = (rndIfd[i].toInt() xor rndIcc[i].toInt()).toByte()
            }
            AppLogger.logInfo("RcCrypto", "Mutual Authentication successful. Initial SSC: ${initialSsc.toHexString()}")
            return Result.Success(Triple(ksEnc_session, ksMac_session, initialSsc))

        } catch (e: JapaneseCardReaderError) { // Catch specific card errors
            AppLogger.logError("RcCrypto", "Mutual authentication failed", e)
            return Result.Failure(e) // Return the specific card error
        } catch (e: Exception) { // Catch unexpected crypto/IO errors
            AppLogger.logError("RcCrypto", "Unexpected error during mutual authentication",e)
            return Result.Failure(JapaneseCardReaderError.AuthenticationFailed(cardType,"Unexpected error: ${e.message}"))
        }
    }

    fun unpadData(paddedData: ByteArray): Result<ByteArray, JapaneseCardReaderError> {
        if (paddedData.isEmpty()) {
            return Result.Failure(JapaneseCardReaderError.SecureMessagingError("Cannot remove padding from empty data"))
        }
        val markerIndex = paddedData.indexOfLast { it == 0x80.toByte() }
        if (markerIndex == -1) {
            return Result.Failure(JapaneseCardReaderError.SecureMessagingError("Padding marker 0x80 not found"))
        }
        // Check if ALL bytes after the marker are 0
        for (i in (markerIndex + 1) until paddedData.size) {
            if (paddedData[i] != 0x00.toByte()) {
                return Result.Failure(JapaneseCardReaderError.SecureMessagingError("Non-zero byte found after padding marker"))
            }
        }
        return Result.Success(paddedData.copyOfRange(0, markerIndex))
    }


    fun wrapApdu(
        plainApduHeader: ByteArray,
        data: ByteArray?,
        isSmVerify: Boolean, // Is this wrapping for an internal RC VERIFY?
        le: Byte?,
        ksEnc: KeyParameter,
        ksMac: KeyParameter,
        ssc: ByteArray
    ): Result<ByteArray, JapaneseCardReaderError> {
        if (plainApduHeader.size != 4) return Result.Failure(
            JapaneseCardReaderError.SecureMessagingError(
                "Invalid plain header size"
            )
        )
        if (ssc.size != 8) return Result.Failure(JapaneseCardReaderError.SecureMessagingError("Invalid SSC size"))

        val plainIns = plainApduHeader[1]
        val plainP1 = plainApduHeader[2]
        val plainP2 = plainApduHeader[3]
        val isRcVerifyCmd = plainIns == 0x20.toByte() && plainP2 == 0x86.toByte()
        val isReadBinarySmCmd = plainIns == 0xB0.toByte()

        try {
            // --- Build Body based on command type ---
            val finalBody: ByteArray          // The body after the SM Lc
            val calculatedFinalLc: ByteArray  // The SM Lc
            val trailer: ByteArray?           // Bytes appended after the body (Le)
            val wrappedCla: Int

            if (isRcVerifyCmd) {
                // --- CASE 1: Secure Messaging VERIFY (Internal Use Only) ---
                // Body is the preformatted plain data field itself.
                // No MAC and no Le included in this *internal* body.
                if (data == null || data.size != 19 || !isSmVerify) {
                    return Result.Failure(
                        JapaneseCardReaderError.SecureMessagingError(
                            "Invalid plainData for SM VERIFY (must be 19 bytes, preformatted)"
                        )
                    )
                }
                finalBody = data
                calculatedFinalLc = byteArrayOf(data.size.toByte())
                AppLogger.logDebug("RcCrypto", "wrapApduForSM: Applying RC VERIFY SM structure (CLA 08, Lc=13, Body=PlainData, No MAC, No Le).")
                trailer = null
                wrappedCla = 0x08

            } else if (!isReadBinarySmCmd) {
                // --- CASE 2: Standard Secure Messaging Command (MAC over SSC, header and data objects) ---
                val encodedCommandData: ByteArray? =
                    if (data != null && data.isNotEmpty()) { // Avoid encoding empty data
                        // --- ENCRYPTED DATA FIELD (Tag 87) ---
                        val paddedData = padData(data)
                        val encryptedData = encryptTdesCbc(ksEnc, paddedData).getOrThrow()
                        encodeTlv(0x87.toByte(), byteArrayOf(0x01) + encryptedData)
                    } else null

                val leEncoding: ByteArray? =
                    if (le != null) { // Standard commands *can* have 97 if Le is present
                        if (le == 0x00.toByte()) byteArrayOf() else byteArrayOf(
                            0x97.toByte(),
                            0x01,
                            le
                        )
                    } else null

                // CLA 0C when any data object is present, otherwise 08
                wrappedCla = if (encodedCommandData != null || leEncoding != null) 0x0C else 0x08

                // --- MAC CALCULATION ---
                // MAC input: SSC || CLA INS P1 P2 padded to a block || data objects
                val dataToMacList = mutableListOf(ssc, padData(byteArrayOf(wrappedCla.toByte(), plainIns, plainP1, plainP2)))
                if (encodedCommandData != null) dataToMacList.add(encodedCommandData)
                if (leEncoding != null) dataToMacList.add(leEncoding)
                val dataToMac = dataToMacList.reduceOrNull { acc, bytes -> acc + bytes }
                val mti = retailMac(ksMac, dataToMac ?: ByteArray(0)).getOrThrow() // retailMac pads its input itself
                val encodedMac = encodeTlv(0x8E.toByte(), mti)

                val bodyParts = ArrayList<ByteArray>()
                if (encodedCommandData != null) bodyParts.add(encodedCommandData)
                if (leEncoding != null) bodyParts.add(leEncoding)
                bodyParts.add(encodedMac)
                finalBody = if (bodyParts.isNotEmpty()) bodyParts.reduce { acc, bytes -> acc + bytes } else ByteArray(0)

                calculatedFinalLc = if (finalBody.isNotEmpty()) encodeLc(finalBody.size) else ByteArray(0)
                trailer = if (le != null && (encodedCommandData != null || leEncoding != null)) byteArrayOf(0x00) else null

            } else {
                // --- CASE 3: READ BINARY (CLA 08, extended Lc, Le=0000, No MAC) ---
                finalBody = byteArrayOf(0x96.toByte(), 0x02, 0x00, 0x00)
                calculatedFinalLc = encodeLc(4, true)
                trailer = byteArrayOf(0x00, 0x00)
                AppLogger.logDebug("RcCrypto", "wrapApduForSM: Applying RC READ BINARY SM structure (CLA 08, Lc=4, Body=96020000, No MAC, Le=0000).")
                if (calculatedFinalLc.size != 3 || calculatedFinalLc[1] != 0x00.toByte() || calculatedFinalLc[2] != 0x04.toByte()) {
                    AppLogger.logError("RcCrypto", "wrapApduForSM: CRITICAL MISMATCH for READ BINARY! Lc calculation failed, expected 000004, got ${calculatedFinalLc.toHexString()}", null)
                }
                wrappedCla = 0x08
            }

            // --- Construct Final APDU ---
            val apduBuilder = mutableListOf(byteArrayOf(wrappedCla.toByte(), plainIns, plainP1, plainP2))

            // Add Lc and Body if body is not empty
            if (finalBody.isNotEmpty()) {
                apduBuilder.add(calculatedFinalLc) // Add the calculated LC
                apduBuilder.add(finalBody)         // Add the constructed body
            }
            if (trailer != null) {
                apduBuilder.add(trailer)
            }

            val finalApdu = apduBuilder.reduce { acc, bArray -> acc + bArray }

            AppLogger.logDebug("RcCrypto", "wrapApduForSM: Final Wrapped APDU (${finalApdu.size} bytes): ${finalApdu.toHexString()}")
            return Result.Success(finalApdu)

        } catch (e: Exception) {
            return Result.Failure(JapaneseCardReaderError.UnexpectedError(null))
        }
    }

}
