/*
 * Keeps a list of picked images, compresses each one as it is added or replaced, and uploads the
 * JPEG and PNG ones as Base64 in a single request to the repository. Only this class writes the
 * image list, which it exposes as a StateFlow. The Compose states processing, loading,
 * uploadSucceeded and uploadFailed tell the UI which step is running and how the upload ended.
 * Callers add, remove or replace images first and then call mideVia, which reads the list as it
 * stands at that moment.
 */
package app.pelvevo

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.nfc.jpcard.Base64Encoder
import app.files.FileHelper
import app.files.MediaCompressor
import repository.CardReadRequestBuilder
import jp.co.valvilio.mobile.selletia.data.model.ICData
import jp.co.valvilio.mobile.selletia.data.model.ImageData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger

class MideViaViewModel(
    val repository: CardReadRequestBuilder,
    application: Application
) : AndroidViewModel(application) {

    companion object

    private val _imageUris = MutableStateFlow<List<Uri>>(emptyList())
    val imageUris: StateFlow<List<Uri>> = _imageUris.asStateFlow()

    val uploadSucceeded = mutableStateOf(false)
    val loading = mutableStateOf(false)
    val uploadFailed = mutableStateOf(false)
    val formatError = mutableStateOf(false)
    val processing = mutableStateOf(false)
    // Set once the screen has gone on after a successful upload, so it goes on only once.
    val hasNavigated = mutableStateOf(false)


    /**
     * The list gets the compressed copy, not the picked uri. processing stays true for the whole
     * compression and is cleared in finally even if compressMedia throws.
     */
    fun addImage(uri: Uri) {
        viewModelScope.launch {
            processing.value = true
            try {

                val compressed =
                    MediaCompressor.compressMedia(getApplication<Application>(), uri)

                _imageUris.value += compressed
            } finally {
                processing.value = false
            }
        }
    }

    /**
     * The list is copied and reassigned so that the StateFlow holds a new instance and its
     * collectors see the change.
     */
    fun removeImage(index: Int) {
        viewModelScope.launch {
            val currentList = _imageUris.value.toMutableList()
            currentList.removeAt(index)
            _imageUris.value = currentList.toList()
        }
    }

    fun replaceImage(index: Int, newUri: Uri) {
        viewModelScope.launch {
            val currentList = _imageUris.value
            // An index outside the list ends the call before processing is set, so nothing
            // changes.
            if (index !in currentList.indices) return@launch

            processing.value = true
            try {
                val compressed = MediaCompressor.compressMedia(getApplication<Application>(), newUri)

                // Update the list with the new URI
                val updatedList = currentList.toMutableList().apply {
                    set(index, compressed)
                }
                _imageUris.value = updatedList.toList()
            } finally {
                processing.value = false
            }
        }
    }
    fun mideVia() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                loading.value = true
                // Each uri yields one ImageData or is dropped: its MIME type must be one of the
                // three allowed, and Base64Encoder.encode must return non-null.
                val imageDataArray = _imageUris.value.mapNotNull { uri ->
                    val mimeType = FileHelper.getMimeType(getApplication<Application>(), uri)
                    val allowedTypes = setOf("image/jpeg", "image/png", "image/jpg")
                    if (mimeType !in allowedTypes) return@mapNotNull null
                    // For example, image/png maps to PNG and image/jpeg maps to JPEG, while
                    // image/jpg falls to the else branch as JPG.
                    val format = when (mimeType) {
                        "image/jpeg" -> "JPEG"
                        "image/png" -> "PNG"
                        else -> "JPG"
                    }

                    Base64Encoder.encode(getApplication<Application>(), uri)
                        ?.let {
                            ImageData(
                                base64 = it,
                                extension = format
                            )
                        }
                }

                // When no image is left, for example when only GIFs were picked, the call logs and
                // clears loading without setting uploadFailed or uploadSucceeded.
                if (imageDataArray.isEmpty()) {
                    AppLogger.log(
                        tag = "MideViaViewModel",
                        text = "Image format not supported")

                    loading.value = false
                    return@withContext
                }

                val request = UploadICDocsRequest(
                    docsType = "AGREEMENT_LEGAL_REPRESENTATIVE",
                    images = imageDataArray,
                    ic = ICData(docType = "AGREEMENT_LEGAL_REPRESENTATIVE")
                )

                val result = repository.uploadIcDocs(request)

                try {
                    // Either outcome clears loading. Success raises uploadSucceeded, and failure
                    // logs the throwable's message and raises uploadFailed.
                    if (result.isSuccess) {
                        loading.value = false
                        uploadSucceeded.value = true
                    } else {
                        result.onFailure { throwable ->
                            AppLogger.log(
                                tag = "MideViaViewModel",
                                text = throwable.message.toString()
                            )
                        }
                        loading.value = false
                        uploadFailed.value = true
                    }
                } catch (e: Exception) {
                    AppLogger.log(
                        tag = "MideViaViewModel",
                        text = e.message.toString()
                    )
                    loading.value = false
                    uploadFailed.value = true
                }
            }
        }
    }
}
