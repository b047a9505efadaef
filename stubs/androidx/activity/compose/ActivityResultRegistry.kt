// Stand-in for androidx.activity.compose.rememberLauncherForActivityResult (an AAR): registers the
// contract with the activity once and hands each result to the latest onResult.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit,
): ActivityResultLauncher<I> {
    val currentOnResult by rememberUpdatedState(onResult)
    val activity = LocalContext.current as ComponentActivity
    // The first contract is kept and never unregistered, unlike androidx, which unregisters on
    // dispose.
    return remember(activity) { activity.registerForActivityResult(contract) { currentOnResult(it) } }
}
