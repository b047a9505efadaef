package config

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * How the screens adapt to the caller: [isAlternateFlow] when the result goes back through a
 * redirect URI, [showNote] for the completion note; the step indicator shows when there is no note.
 */
data class SdkUiConfig(val isAlternateFlow: Boolean, val showNote: Boolean) {
    /**
     * A body property, so it is not part of equals, copy or componentN.
     */
    val showProgress: Boolean get() = !showNote
}

/**
 * Without a provider there is no alternate flow and no note, so the step indicator shows.
 */
val LocalSdkUiConfig = staticCompositionLocalOf { SdkUiConfig(false, false) }
