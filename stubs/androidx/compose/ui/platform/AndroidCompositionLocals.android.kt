// Stand-in for the Android-only composition locals of androidx.compose.ui.platform (LocalContext,
// LocalConfiguration), which the desktop Compose build lacks. setContent provides the activity.
@file:JvmName("AndroidCompositionLocals_androidKt")

package androidx.compose.ui.platform

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext: ProvidableCompositionLocal<Context> =
    staticCompositionLocalOf { error("CompositionLocal LocalContext not present") }

/** The configuration of [LocalContext]'s resources. */
val LocalConfiguration: LocalConfigurationHolder = LocalConfigurationHolder

/**
 * Not providable; always follows LocalContext's resources.
 */
object LocalConfigurationHolder {
    val current: Configuration
        @Composable get() = LocalContext.current.resources.configuration
}
