/*
 * Creates DigitInputViewModel instances for a ViewModelProvider, with the digit count fixed when
 * the factory was built. A request for a class that is neither DigitInputViewModel nor one of its
 * supertypes throws IllegalArgumentException.
 */
package app.pelvevo

import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class DigitInputViewModelFactory(
    private val length: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return when {
            modelClass.java.isAssignableFrom(DigitInputViewModel::class.java) -> {
                DigitInputViewModel(length) as T
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
