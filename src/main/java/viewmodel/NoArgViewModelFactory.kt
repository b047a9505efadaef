/*
 * Factory that ignores the creation extras and builds any requested ViewModel class reflectively
 * through ViewModelInstantiator.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object NoArgViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
        ViewModelInstantiator.createInstance(modelClass.java)
}
