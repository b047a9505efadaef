/*
 * Returns the hosting activity's default ViewModel factory, not one from a fragment, each time it
 * is invoked as a no-argument function.
 */
package jp.co.valvilio.mobile.selletia

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the activity's default [ViewModelProvider.Factory].
 */
internal class FragmentFactoryLambda(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
