/*
 * Builds NfcCardScanningViewModel instances for a ViewModelProvider and passes each one the
 * CardReadRequestBuilder given to this factory, so every model it creates shares that repository.
 */
package app.pelvevo

import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import repository.CardReadRequestBuilder

/**
 * Factory for NfcCardScanningViewModel.
 */
@Suppress("UNCHECKED_CAST")
class CardReadRequestHandler(
    private val repository: CardReadRequestBuilder
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return when {
            // This passes when the requested class is NfcCardScanningViewModel or a supertype of
            // it, and any other class throws.
            modelClass.java.isAssignableFrom(NfcCardScanningViewModel::class.java) -> {
                NfcCardScanningViewModel(repository) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
