/*
 * Builds a ViewModel reflectively from its declared no-argument constructor and reports a missing,
 * non-public or uninstantiable constructor as a RuntimeException that names the class.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import java.lang.reflect.Modifier

object ViewModelInstantiator {
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> createInstance(
        modelClass: Class<T>
    ): T {
        val constructor = try {
            modelClass.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
        try {
            // getDeclaredConstructor also returns private and protected constructors, so this
            // check rejects them instead of forcing access.
            if (!Modifier.isPublic(constructor.modifiers)) {
                throw RuntimeException("Cannot create an instance of $modelClass")
            }
            // The unchecked cast holds because the constructor was taken from modelClass itself.
            return constructor.newInstance() as T
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }
}
