package app.pelvevo

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import repository.CardReadRequestBuilder
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest
import logging.AppLogger

class NfcCardScanningViewModel(
    private val repository: CardReadRequestBuilder
) : ViewModel() {

    val hasError = mutableStateOf(false)
    val isLoading = mutableStateOf(false)
    val uploadComplete = mutableStateOf(false)

    suspend fun uploadDocs(
        identificationId: MutableState<String?>,
        request: UploadICDocsRequest,
        loadingState: MutableState<Boolean>
    ) {
        // Only the id's presence is checked; its contents are never read. A null id sets
        // hasError and returns before loadingState is touched.
        if (identificationId.value == null) {
            hasError.value = true
            return
        }

        val result = repository.uploadIcDocs(request)

        // Handle success
        result.onSuccess {
            // Both outcomes clear the caller's loadingState. A failure is also logged and
            // sets hasError.
            loadingState.value = false
        }

        // Handle failure
        result.onFailure { throwable ->
            loadingState.value = false
            AppLogger.log(tag = "TAG", text = throwable.message.toString())
            hasError.value = true
        }
    }
}
