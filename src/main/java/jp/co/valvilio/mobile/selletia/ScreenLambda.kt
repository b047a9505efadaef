/*
 * Wraps the activity's navigation content in the default MaterialTheme, building a new
 * NavHostLambda with the shared outer state each time this content recomposes.
 */
package jp.co.valvilio.mobile.selletia

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ScreenLambda(
    private val activity: SelleTiaRootActivity,
    private val outerState: MutableState<String?>,
) {
    @Composable
    fun renderScreen() {
        MaterialTheme {
            NavHostLambda(activity, outerState).renderContent()
        }
    }
}
