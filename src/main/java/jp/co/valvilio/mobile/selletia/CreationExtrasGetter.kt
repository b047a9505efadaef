/*
 * A zero-argument function that yields CreationExtras, either from a supplied provider or from the
 * activity.
 */
package jp.co.valvilio.mobile.selletia

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.activity.ComponentActivity

/**
 * Supplies CreationExtras, falling back to the activity's defaults.
 */
internal class CreationExtrasGetter(
    private val extrasProvider: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    /**
     * Falls back to the activity's default extras only when no provider was given, because the
     * provider's result is non-null.
     */
    override fun invoke(): CreationExtras {
        return extrasProvider?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
