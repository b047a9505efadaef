// Stand-in for androidx.activity.compose.setContent (an AAR). The desktop Compose build cannot attach
// to an Android window, so the content is kept for the activity and composed by whatever hosts the
// desktop renderer (a test's runComposeUiTest calls ActivityContent), with the activity given as
// LocalContext, ViewModelStoreOwner and LifecycleOwner, as the real ComposeView gives them.
@file:JvmName("ComponentActivityKt")

package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

private val contents = mutableStateMapOf<ComponentActivity, @Composable () -> Unit>()

/**
 * parent is ignored here; androidx makes it the parent composition.
 */
fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    contents[this] = content
}

/** Composes what [setContent] set on [activity], inside the activity's composition locals. */
@Composable
fun ActivityContent(activity: ComponentActivity) {
    val content = contents[activity] ?: return
    // Each activity has a composition of its own, as each real ComposeView has.
    key(activity) { CompositionLocalProvider(
        LocalContext provides activity,
        LocalViewModelStoreOwner provides activity,
        LocalLifecycleOwner provides activity,
    ) {
        content()
    } }
}
