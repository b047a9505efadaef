/*
 * Builds UploadViewModel from the repository and Application it was given; any other requested
 * class throws IllegalArgumentException.
 */
package app.pelvevo

import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import repository.CardReadRequestBuilder

class UploadViewModelFactory(
    private val repository: CardReadRequestBuilder,
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        // True for UploadViewModel itself or any supertype of it, such as ViewModel.
        if (modelClass.java.isAssignableFrom(UploadViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return UploadViewModel(repository, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
