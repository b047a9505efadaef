/*
 * Wraps the activity as a zero-argument function that yields its ViewModelStore.
 */
package jp.co.valvilio.mobile.selletia

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the activity's ViewModelStore.
 */
internal class ViewModelStoreGetter(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    /**
     * Looks up the store again on each call.
     */
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
