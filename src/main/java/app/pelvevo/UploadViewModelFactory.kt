package app.pelvevo

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import data.CardReadRequestBuilder

class UploadViewModelFactory(
    private val repository: CardReadRequestBuilder,
    private val application: Application
) : ViewModelProvider.Factory {
    /**
     * Only UploadViewModel or one of its supertypes can be built. Any other class throws
     * IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UploadViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UploadViewModel(repository, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
