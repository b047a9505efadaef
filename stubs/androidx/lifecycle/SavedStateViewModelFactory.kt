// Stand-in for androidx.lifecycle.SavedStateViewModelFactory as Android has it (the desktop jar's
// version builds nothing): the default factory of a navigation back-stack entry, which builds a
// ViewModel through its no-argument constructor. It takes the served class's place on the class path.
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class SavedStateViewModelFactory : ViewModelProvider.Factory {
    /**
     * Only no-argument constructors work here; Android's also accepts SavedStateHandle ones.
     */
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
        modelClass.java.getDeclaredConstructor().newInstance()
}
