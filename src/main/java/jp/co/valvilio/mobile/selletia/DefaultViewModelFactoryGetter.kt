/*
 * Wraps the activity as a zero-argument function that yields its default ViewModel factory.
 */
package jp.co.valvilio.mobile.selletia

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the activity's default ViewModel factory.
 */
internal class DefaultViewModelFactoryGetter(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    /**
     * Reads the property on each call instead of caching it.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
