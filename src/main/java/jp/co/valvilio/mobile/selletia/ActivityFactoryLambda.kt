/*
 * Wraps an activity as a no-argument function that returns its default ViewModel factory each time
 * it is invoked.
 */
package jp.co.valvilio.mobile.selletia

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the activity's default [ViewModelProvider.Factory].
 */
internal class ActivityFactoryLambda(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
