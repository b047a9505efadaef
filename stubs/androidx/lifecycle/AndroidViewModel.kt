// Stand-in for androidx.lifecycle.AndroidViewModel (Android-only part of lifecycle-viewmodel): a
// ViewModel that holds the Application; androidViewModelFactory builds it as the activity's default
// factory does, and any other ViewModel through its no-argument constructor.
package androidx.lifecycle

import android.app.Application
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

open class AndroidViewModel(private val application: Application) : ViewModel() {
    @Suppress("UNCHECKED_CAST")
    fun <T : Application> getApplication(): T = application as T
}

fun androidViewModelFactory(application: Application): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        val type = modelClass.java
        return if (AndroidViewModel::class.java.isAssignableFrom(type)) {
            type.getConstructor(Application::class.java).newInstance(application)
        } else {
            type.getDeclaredConstructor().newInstance()
        }
    }
}
