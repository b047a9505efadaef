// Stand-in for androidx.activity.compose.BackHandler (an AAR): while in composition, an
// OnBackPressedCallback on the activity's OnBackPressedDispatcher runs onBack.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val currentOnBack by rememberUpdatedState(onBack)
    val callback = remember {
        object : OnBackPressedCallback(enabled) {
            override fun handleOnBackPressed() = currentOnBack()
        }
    }
    SideEffect { callback.isEnabled = enabled }
    // Without a ComponentActivity nothing is added, where androidx throws.
    val activity = LocalContext.current as? ComponentActivity
    DisposableEffect(activity) {
        activity?.onBackPressedDispatcher?.addCallback(callback)
        // The dispatcher keeps its callbacks; one that left composition stays disabled.
        onDispose { callback.isEnabled = false }
    }
}
