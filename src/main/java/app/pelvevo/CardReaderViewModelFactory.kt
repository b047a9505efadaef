/*
 * Builds CardReaderViewModel for ViewModelProvider, handing it this factory's repository and token
 * provider; any class it cannot supply is rejected.
 */
package app.pelvevo

import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import repository.CardReadRequestBuilder
import token.TokenProvider2

class CardReaderViewModelFactory(
    private val repository: CardReadRequestBuilder,
    private val tokenProvider: TokenProvider2
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        // The check also passes for supertypes such as ViewModel, which still get a
        // CardReaderViewModel.
        if (modelClass.java.isAssignableFrom(CardReaderViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CardReaderViewModel(repository, tokenProvider) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
