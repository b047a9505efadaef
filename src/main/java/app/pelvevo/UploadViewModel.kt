/*
 * Uploads a face image and a liveness video as two parallel requests and exposes the outcome as
 * Compose state. uploadDocuments runs buildRequests on the IO dispatcher, which Base64-encodes
 * each file, starts one async upload per file and awaits both. A failed Result or a thrown
 * exception sets error with "UPLOAD_ERROR"; otherwise success becomes true. The challenge pair is
 * chosen once per instance and sent with the video request.
 */
package app.pelvevo

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.nfc.jpcard.Base64Encoder
import repository.CardReadRequestBuilder
import jp.co.valvilio.mobile.selletia.data.model.ICData
import jp.co.valvilio.mobile.selletia.data.model.ImageData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger

class UploadViewModel(
    private val repository: CardReadRequestBuilder,
    application: Application
) : AndroidViewModel(application) {

    private val success = mutableStateOf(false)
    private val stage = mutableStateOf(RegistrationSender.NONE)
    private val uploading = mutableStateOf(false)
    private val error = mutableStateOf(false)
    private val errorCode = mutableStateOf("")

    /**
     * Chosen once per instance, so the pair read through getChallengeSteps is the same pair sent
     * with the video.
     */
    private val challengeSteps = mutableStateOf(generateChallengeSteps())

    // Two distinct liveness challenges, chosen at random.
    private fun generateChallengeSteps(): Pair<String, String> {
        val options = listOf("BLINK", "UP", "DOWN", "RIGHT", "LEFT")
        val first = options.random()
        // Removing first leaves four options, so the two steps always differ; if first is "UP",
        // second comes from BLINK, DOWN, RIGHT or LEFT.
        val second = (options - first).random()
        return Pair(first, second)
    }

    /**
     * These return the mutable state holders themselves, so callers can both observe and write
     * them.
     */
    fun getErrorCode() = errorCode
    fun getStage() = stage
    fun getRepository() = repository
    fun getChallengeSteps() = challengeSteps
    fun getSuccess() = success
    fun getError() = error
    fun getUploading() = uploading

    fun uploadDocuments(imageUri: Uri, videoUri: Uri) {
        viewModelScope.launch {

            try {
                val responses = withContext(Dispatchers.IO) {
                    buildRequests(imageUri, videoUri)
                }

                // One failed Result marks the whole upload as failed; success needs both requests
                // to succeed.
                val hasError = responses.any { it.isFailure }
                uploading.value = false
                if (hasError) {
                    error.value = true
                    errorCode.value = "UPLOAD_ERROR"
                } else {
                    success.value = true
                }
            } catch (e: Exception) {
                uploading.value = false
                error.value = true
                errorCode.value = "UPLOAD_ERROR"
                AppLogger.error("TAG", e.message.toString())
            }
        }
    }

    private suspend fun buildRequests(
        imageUri: Uri,
        videoUri: Uri
    ): List<Result<Any>> = coroutineScope {
        val requests = mutableListOf<Deferred<Result<Any>>>()

        // A null encoding is sent as an empty string.
        val imageBase64 = Base64Encoder.encodeFile(getApplication(), imageUri)
        requests += async {
            repository.uploadIcDocs(
                UploadICDocsRequest(
                    "FACE",
                    listOf(ImageData(imageBase64 ?: "", "JPG")),
                    ICData("FACE")
                )
            )
        }

        val videoBase64 = Base64Encoder.encodeFile(getApplication(), videoUri)
        // Read before async so the request carries the pair held at this moment.
        val challenge = challengeSteps.value
        requests += async {
            repository.uploadIcDocs(
                UploadICDocsRequest(
                    "BLINK_VIDEO",
                    listOf(ImageData(videoBase64 ?: "", "MP4")),
                    ICData("BLINK_VIDEO"),
                    listOf(challenge.first, challenge.second)
                )
            )
        }

        // Results come back in list order, face then video; if either async throws, awaitAll
        // rethrows and coroutineScope cancels the other.
        awaitAll(*requests.toTypedArray())
    }
}
