package app.pelvevo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.nfc.jpcard.CardReadRequestBuilder

/**
 * Factory for NfcCardScanningViewModel.
 */
@Suppress("UNCHECKED_CAST")
class CardReadRequestHandler(
    private val repository: CardReadRequestBuilder
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom also accepts a supertype such as ViewModel itself, which then
            // receives an NfcCardScanningViewModel. Any other class throws.
            modelClass.isAssignableFrom(NfcCardScanningViewModel::class.java) -> {
                NfcCardScanningViewModel(repository) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
